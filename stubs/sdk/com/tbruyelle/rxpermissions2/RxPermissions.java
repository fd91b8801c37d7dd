// Stand-in for RxPermissions (not served); asks the system for the permissions not yet granted, then reports each
// permission's grant state as it stands, without waiting for the user's answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (mActivity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            mActivity.requestPermissions(missing.toArray(new String[0]), 0);
        }
        return Observable.fromArray(permissions).map(new Function<String, Permission>() {
            @Override
            public Permission apply(String name) {
                return new Permission(name, mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
            }
        });
    }
}
