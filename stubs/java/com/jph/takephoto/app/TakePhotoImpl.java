// Stand-in for TakePhoto's implementation (com.jph.takephoto.app.TakePhotoImpl). There is no camera
// or gallery here: a pick answers with the file a test (or the start) handed over through
// setNextPickedFile, each once and in turn, and otherwise reports takeCancel. Compression and crop options are
// accepted; the handed file is reported as it is.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.util.ArrayDeque;

public class TakePhotoImpl implements TakePhoto {

    private static final ArrayDeque<File> nextPickedFiles = new ArrayDeque<>();

    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.listener = listener;
    }

    /** Adds a file for a later camera or gallery pick (picks take them in turn); null drops them all, so picks report cancel. */
    public static synchronized void setNextPickedFile(File file) {
        if (file == null) {
            nextPickedFiles.clear();
        } else {
            nextPickedFiles.add(file);
        }
    }

    private static synchronized File takeNextPickedFile() {
        return nextPickedFiles.poll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /** No camera or gallery activity is ever started, so no result belongs to this picker. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        answerPick();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        answerPick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        answerPick();
    }

    @Override
    public void onPickFromGallery() {
        answerPick();
    }

    private void answerPick() {
        File file = takeNextPickedFile();
        if (file == null) {
            listener.takeCancel();
        } else {
            listener.takeSuccess(TResult.of(TImage.of(file.getAbsolutePath())));
        }
    }
}
