// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, JitPack-only, not served here): the
// headless fragment that receives the permission result and hands it to the waiting Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private final Map<Integer, PublishSubject<Boolean>> mSubjects = new HashMap<>();
    private int mNextRequestCode = 42;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> subject = PublishSubject.create();
        int requestCode = mNextRequestCode++;
        mSubjects.put(requestCode, subject);
        // Each call takes its own request code, counting up from 42, and one subject for the whole
        // group that emits a single Boolean; the library's fragment uses one fixed code and a
        // subject per permission.
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Boolean> subject = mSubjects.remove(requestCode);
        if (subject == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
