// Stand-in for RxPermissions (not served); reports each permission's current grant state, without asking the user.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(new Function<String, Permission>() {
            @Override
            public Permission apply(String name) {
                return new Permission(name, mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
            }
        });
    }
}
