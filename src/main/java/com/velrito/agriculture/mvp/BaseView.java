package com.velrito.agriculture.mvp;

import android.content.Context;

/**
 * Base contract for MVP views: each view supplies a Context.
 */
public interface BaseView {

    /**
     * Get context in view
     *
     * @return Context
     */
    Context getContextCompat();
}
