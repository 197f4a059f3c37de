// Part of the photo picker replacement: see UTakePhoto.
package com.sl.utakephoto.manager;

import android.net.Uri;

import com.sl.utakephoto.exception.TakeException;

import java.util.List;

public interface ITakePhotoResult {

    void takeSuccess(List<Uri> images);

    void takeFailure(TakeException exception);

    void takeCancel();
}
