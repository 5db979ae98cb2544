// Replacement for the basekit Router: a small builder around an explicit Intent.
package com.cherish.basekit.router;

import android.content.Context;
import android.content.Intent;

public class Router {
    private final Context context;
    private final Intent intent = new Intent();

    private Router(Context context) {
        this.context = context;
    }

    public static Router newIntent(Context context) {
        return new Router(context);
    }

    public Router to(Class<?> target) {
        intent.setClass(context, target);
        return this;
    }

    public Router putString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void launch() {
        context.startActivity(intent);
    }
}
