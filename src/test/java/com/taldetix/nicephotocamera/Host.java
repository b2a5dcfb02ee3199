/*
 * Static helpers that set up device services through Robolectric shadows: permission grants, a
 * back camera with a recording profile, and Google Play services' font provider package and
 * content provider. Tests call them before building an activity.
 */
package com.taldetix.nicephotocamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Base64;

import com.google.android.gms.fonts.GmsFontsProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * What a device gives the app: granted permissions, a back camera and Google Play services' font
 * provider, signed with its prod certificate.
 */
public final class Host {
    /**
     * Not instantiable, since it holds only static helpers.
     */
    private Host() {
    }

    public static void grant(Application app, String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    public static void installCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing.
        ShadowCamera.addCameraInfo(0, info);
        // Camera 0 gets a low-quality 640x480 H.264 MPEG-4 profile with AAC audio, so profile
        // lookups for it succeed.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1_000_000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
    }

    public static void installFontProvider(Application app) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = "com.google.android.gms";
        provider.name = GmsFontsProvider.class.getName();
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        PackageInfo gms = new PackageInfo();
        gms.packageName = provider.packageName;
        gms.applicationInfo = provider.applicationInfo;
        gms.providers = new ProviderInfo[]{provider};
        // The first entry of the app's font certificate array, held as Base64 text.
        String cert = app.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs_prod)[0];
        // The package is signed with that certificate, because downloadable font requests accept a
        // provider only when its package signature matches a certificate given in the request.
        gms.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(gms);
        // Creates the provider and registers it under its authority, so content queries to that
        // authority reach it.
        Robolectric.buildContentProvider(GmsFontsProvider.class).create(provider);
    }
}
