/*
 * Minimal view contract: the presenter's view can be asked to fetch its data.
 */
package com.renneren.gotiananmen.common.base;

public interface IBaseView {
    void getNetData();
}
