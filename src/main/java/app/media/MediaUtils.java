/*
 * Holds static helpers for screens that pick local images: a debounce check for repeated taps, a
 * storage permission request that reports back through a ResultCallback, and a multi-select image
 * gallery. The permission request either calls back at once when already granted, or waits for the
 * user's answer and, on refusal, offers a dialog that opens the app's system settings page. The
 * gallery picker hands its result or cancel straight to the caller's listener.
 */
package app.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import app.image.GlideImageEngine;
import app.media.share.ResultCallback;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /**
     * Static, so every caller in the process shares one debounce window rather than one per
     * button.
     */
    public static long lastClickTime = 0;

    /**
     * Reports true when called within 400 ms of the last accepted click, and only accepted clicks
     * move lastClickTime. With lastClickTime 1000, a call at 1300 returns true and leaves it at
     * 1000; a call at 1600 gives a gap of 600, so it returns false and stores 1600. Math.abs keeps
     * a clock that moved backwards inside the window instead of producing a negative gap.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 400) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Requests the "STORAGE" group, plus ACCESS_MEDIA_LOCATION on Android 10 and above when
     * RomUtils.isHuawei() is false. If the check passes, or the request is granted, the callback
     * gets onSuccess(null).
     * On denial it gets onMessage("") and a settings dialog is shown. The callback may be null.
     */
    public static void requestStoragePermission(final Activity activity, ResultCallback<Object> callback) {
        //申请读写权限
        List<String> permission = new ArrayList<>();
        // Passed as a group name for PermissionUtils rather than a single manifest permission
        // string.
        permission.add("STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !RomUtils.isHuawei()) {
            permission.add(android.Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        // PermissionUtils takes a varargs array, so the list built above is converted once here.
        String[] permissions = permission.toArray(new String[]{});
        // When every entry is already granted, no system prompt is shown and control goes straight
        // to the success branch at the end.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionsGranted) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionsGranted, @NonNull List<String> permissionsDenied) {
                            // Android10 以上，仅拒绝写入权限时忽略（读取权限已授予，onGranted 已回调）
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && !permissionsDenied.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                LogUtils.i("permission", "Android10 以上，拒绝写入权限，则忽略");
                                return;
                            }

                            if (callback != null) {
                                callback.onMessage("");
                            }
                            //去权限设置页面
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("应用缺少必要的权限！");
                            builder.setMessage("去权限设置页面，打开所需要的权限。");
                            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转到应用详情页面，手动打开读写权限
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package:" URI points
                                    // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
                                    // details page.
                                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog is built with the activity passed in, so it is shown over
                            // that screen.
                            builder.create().show();
                        }
                    })
                    .request();
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }


    }

    /**
     * Opens an image-only gallery with no camera entry and previews enabled, allowing 1 to 50
     * selections and no GIFs. Picked images go through compression, with the output written to the
     * activity's cache directory and a minimum size of 150 passed to the picker. Thumbnails load
     * through GlideImageEngine. The listener is called without a null check, so it must be
     * non-null.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void openGalleryPicker(final Activity activity, final OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .isPreviewImage(true)
                .minSelectNum(1)
                .maxSelectNum(50)
                .isGif(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .minimumCompressSize(150)
                .compressSavePath(activity.getCacheDir().getPath())
                .imageEngine(GlideImageEngine.getInstance())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Passes the picked list through unchanged; the wrapper adds no filtering.
                        listener.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
    }
}
