// Stand-in: uTakePhoto (com.sl.utakephoto, not served); the result of one take.
package com.sl.utakephoto.manager;

import android.net.Uri;

import com.sl.utakephoto.exception.TakeException;

import java.util.List;

public interface ITakePhotoResult {

    void takeSuccess(List<Uri> uriList);

    void takeFailure(TakeException ex);

    void takeCancel();
}
