package org.cocos2dx.javascript;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * getPackageArchiveInfo as on a device, for APKs signed with jarsigner. Robolectric's own reads no
 * signatures: android.util.jar.StrictJarFile needs --add-opens java.base/java.io on JDK 17, and even
 * then its natives do nothing, so with GET_SIGNATURES every archive fails to parse. It also keeps
 * what it read of an archive by path, and every download reuses one path. So the framework parses a
 * fresh copy without GET_SIGNATURES, and the JDK reads and verifies the signer.
 */
@Implements(ApplicationPackageManager.class)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        try {
            // createTempFile gives a new path each call, so the framework's by-path record never
            // serves an earlier download.
            File copy = File.createTempFile("archive", ".apk");
            try {
                Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // GET_SIGNATURES is cleared because with it every archive fails to parse here.
                PackageInfo info = super.getPackageArchiveInfo(copy.getPath(), flags & ~PackageManager.GET_SIGNATURES);
                if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                    // Only the first signer is kept.
                    info.signatures = new Signature[] {signer(copy)};
                }
                return info;
            } finally {
                copy.delete();
            }
        } catch (Exception e) {
            return null; // unreadable, unsigned or tampered: the platform fails the parse too
        }
    }

    /** The certificate that signed the APK, as the JDK reads and verifies it. */
    public static Signature signer(File apk) throws Exception {
        try (JarFile jar = new JarFile(apk)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            // The entry must be read to its end before getCertificates returns anything; reading
            // it also verifies it.
            jar.getInputStream(manifest).readAllBytes();
            // An unsigned manifest has no certificates, and the resulting exception becomes the
            // null below.
            return new Signature(manifest.getCertificates()[0].getEncoded());
        }
    }
}
