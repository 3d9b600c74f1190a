/*
 * Provides a bottom-anchored dialog that gets an image from the gallery or the camera, crops it to
 * a square of the configured size with the system crop activity, and hands the result to the host.
 * Each button checks its permissions through EasyPermissions, then starts the pick or capture
 * intent, or requests the permissions first and resumes from the granted callback.
 * onActivityResult sends a picked or captured image to zoomPhoto. The crop result is delivered as
 * a file, or else as an inline bitmap, through OnPhotoSelectedCallback, and the dialog is then
 * dismissed. The paths of the capture and crop files survive recreation through the instance
 * state. The host has to implement the callback, and the fragment has to be created with
 * newInstance.
 */
package com.tellenix.func.image;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.contract.util.DeviceUtil;
import com.tellenix.util.PermissionHelper;
import com.sytatia.escode.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ImageSelectionDialogFragment extends DialogFragment {

    /**
     * These three codes tell the activity results apart in onActivityResult; permission requests
     * use the separate codes 1 and 2.
     */
    private static final int REQUEST_CODE_CUTTING = 2343;
    private static final int REQUEST_CODE_PICK = 8001;
    private static final int REQUEST_CODE_TAKE = 7991;

    /**
     * All three permissions must be granted before the camera is started.
     */
    private static final String[] TAKE_PHOTO_PERMISSION_LIST = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PICK_PHOTO_PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read from the arguments in onAttach and passed to the crop activity as its output size.
     */
    private int imageMaxWidth;
    private int imageMaxHeight;
    private OnPhotoSelectedCallback onPhotoSelectedCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireHost throws if there is no host, and a host that does not implement the callback
        // fails at attach time.
        if (!(requireHost() instanceof OnPhotoSelectedCallback))
            throw new IllegalArgumentException("host must be implement OnPhotoSelectedCallback");
        onPhotoSelectedCallback = (OnPhotoSelectedCallback) getHost();
        // The arguments exist only if the fragment was built by newInstance; a missing key reads
        // as 0.
        imageMaxWidth = getArguments().getInt("img_max_width");
        imageMaxHeight = getArguments().getInt("img_max_height");
    }

    public static ImageSelectionDialogFragment newInstance(int maxWidth, int maxHeight) {
        Bundle args = new Bundle();
        args.putInt("img_max_width", maxWidth);
        args.putInt("img_max_height", maxHeight);
        ImageSelectionDialogFragment fragment = new ImageSelectionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Styles the window that the dialog has already created: transparent, pinned to the
        // bottom, and full width.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.is_image_selection_dialog, container, false);
        rootView.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission already granted the picker opens at once; otherwise the
                // request's granted callback opens it later.
                if (EasyPermissions.hasPermissions(requireContext(), PICK_PHOTO_PERMISSION_LIST)) {
                    pickPhoto();
                } else {
                    requestPickPhotoPermission();
                }
            }
        });
        rootView.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(requireContext(), TAKE_PHOTO_PERMISSION_LIST)) {
                    takePhoto();
                } else {
                    requestTakePhotoPermission();
                }
            }
        });

        return rootView;
    }

    protected void takePhoto() {
        // Uses a fixed name in the cache directory. The stale file is deleted first, so a
        // cancelled capture leaves no file and the take-photo result skips cropping.
        photoFile = new File(DeviceUtil.getCacheDir(requireContext()), "take_photo.png");
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CODE_TAKE);
    }

    protected void pickPhoto() {
        // A pick action limited to images from external media storage; the chosen image comes back
        // as the result's data URI.
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Sends the image to the system crop activity with a 1:1 aspect and an output of imageMaxWidth
     * by imageMaxHeight, which is written as PNG to a new cache file.
     */
    private void zoomPhoto(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", imageMaxWidth);
        intent.putExtra("outputY", imageMaxHeight);

        // The timestamp gives every crop its own file name, and onActivityResult checks this same
        // file to see whether the crop produced output.
        cropFile = new File(DeviceUtil.getCacheDir(requireContext()), System.currentTimeMillis() + "_crop.png");
        if (cropFile.exists() && cropFile.delete()) {
        }
        Uri uri = Uri.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, REQUEST_CODE_CUTTING);
    }

    private File cropFile;
    private File photoFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths saved in onSaveInstanceState, so a result that arrives after
        // recreation still finds the capture and crop files.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("photo_file");
            String cropPath = savedInstanceState.getString("crop_file");
            if (photoPath != null) photoFile = new File(photoPath);
            if (cropPath != null) cropFile = new File(cropPath);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) outState.putString("photo_file", photoFile.getPath());
        if (cropFile != null) outState.putString("crop_file", cropFile.getPath());
    }

    private final EasyPermissions.PermissionCallbacks takePhotoPermissionCallback = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // The permissions are checked again because this callback can arrive when only some of
            // them were granted.
            if (EasyPermissions.hasPermissions(requireContext(), TAKE_PHOTO_PERMISSION_LIST)) {
                takePhoto();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // A permanently denied permission can only be changed in system settings, so that
            // dialog is shown; otherwise a rationale dialog offers to ask again.
            if (EasyPermissions.somePermissionPermanentlyDenied(ImageSelectionDialogFragment.this, perms)) {
                new AppSettingsDialog.Builder(ImageSelectionDialogFragment.this)
                        .setTitle("权限请求")
                        .setRationale("请允许相机权限和访问文件权限，才能拍照,请在设置页面中开启")
                        .build()
                        .show();
            } else {
                new AlertDialog.Builder(requireContext())
                        .setTitle("权限请求")
                        .setMessage("请允许相机权限和访问文件权限，才能拍照")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestTakePhotoPermission();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            // Does nothing beyond the dismissal the alert button performs by
                            // default.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        }
    };
    private final EasyPermissions.PermissionCallbacks pickPhotoPermissionCallback = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            if (EasyPermissions.hasPermissions(requireContext(), PICK_PHOTO_PERMISSION_LIST)) {
                pickPhoto();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            if (EasyPermissions.somePermissionPermanentlyDenied(ImageSelectionDialogFragment.this, perms)) {
                new AppSettingsDialog.Builder(ImageSelectionDialogFragment.this)
                        .setTitle("权限请求")
                        .setRationale("请允许访问文件权限，才能获取图片,请在设置页面中开启")
                        .build()
                        .show();
            } else {
                new AlertDialog.Builder(requireContext())
                        .setTitle("权限请求")
                        .setMessage("请允许访问文件权限，才能获取图片")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPickPhotoPermission();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        }
    };


    private void requestTakePhotoPermission() {
        // Request code 1 makes onRequestPermissionsResult route the outcome to
        // takePhotoPermissionCallback.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1, TAKE_PHOTO_PERMISSION_LIST)
                .setRationale("请允许相机权限和访问文件权限，才能拍照")
                .build());
    }


    private void requestPickPhotoPermission() {
        // Request code 2 makes onRequestPermissionsResult route the outcome to
        // pickPhotoPermissionCallback.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2, PICK_PHOTO_PERMISSION_LIST)
                .setRationale("请允许访问文件权限，才能获取图片")
                .build());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends the outcome to the callback that matches the request code; any other code is
        // handled only by the superclass.
        if (requestCode == 1) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, takePhotoPermissionCallback);
        } else if (requestCode == 2) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, pickPhotoPermissionCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                // A cancelled pick returns no data, so no crop is started.
                if (data != null)
                    zoomPhoto(data.getData());
                break;
            case REQUEST_CODE_CUTTING:
                // Prefers the cropped file. If it is absent, falls back to the "data" bitmap in
                // the extras, and if that is also missing the dialog stays open.
                if (cropFile.exists()) {
                    onPhotoSelectedCallback.onSelected(new SelectedImage(cropFile));
                    dismiss();
                } else {
                    if (data != null && data.getExtras() != null) {
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        if (bitmap != null) {
                            onPhotoSelectedCallback.onSelected(new SelectedImage(bitmap));
                            dismiss();
                        }
                    }
                }
                break;
            case REQUEST_CODE_TAKE:
                // The capture file exists only if the camera wrote it, because takePhoto deleted
                // any earlier one.
                if (photoFile.exists()) {
                    zoomPhoto(Uri.fromFile(photoFile));
                }
                break;
        }
    }


    /**
     * The host activity or fragment implements this to receive the final image.
     */
    public interface OnPhotoSelectedCallback {
        void onSelected(@NonNull SelectedImage image);
    }

    /**
     * Wraps a result that carries either a file or a bitmap, depending on which constructor was
     * used.
     */
    public static class SelectedImage {
        private Bitmap bitmap;
        private File file;

        public SelectedImage(@NonNull File file) {
            this.file = file;
        }

        public SelectedImage(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        public Bitmap loadBitmap() {
            Bitmap result;
            // An existing file wins and is decoded on each call; otherwise the held bitmap is
            // returned, and with neither available the method throws.
            if (file != null && file.exists()) {
                result = BitmapFactory.decodeFile(file.getPath());
            } else if (bitmap != null) {
                result = bitmap;
            } else {
                throw new RuntimeException("bitmap not find");
            }
            return result;
        }

        @Nullable
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Nullable
        public File getFile() {
            return file;
        }
    }

}
