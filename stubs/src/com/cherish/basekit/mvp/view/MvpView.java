// Replacement for the basekit MVP library: marker for views a presenter drives.
package com.cherish.basekit.mvp.view;

public interface MvpView {
}
