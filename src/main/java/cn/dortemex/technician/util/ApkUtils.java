/*
 * Inspects APK files on disk and the installed app's own signing data. checkFile confirms that an
 * APK path exists and shows a toast when it doesn't. checkPagakgeName parses the archive and
 * compares its package name with the running app's. getAPKSignatures reads the first signing
 * certificate of an archive through reflective calls on the framework's PackageParser, and
 * getLocalSign finds the same kind of value for the installed app by scanning installed packages.
 * Both signature methods return a Signature.toCharsString() string, so their results can be
 * compared directly.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ApkUtils {

    /**
     * Returns false both when the archive can't be parsed, where getPackageArchiveInfo gives null,
     * and when the two package names differ.
     */
    public static boolean checkPagakgeName(Context context, String path) {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);
        boolean packagename = false;
        if (packageInfo != null
                && TextUtils.equals(context.getPackageName(),
                packageInfo.packageName)) {
            packagename = true;
        }

        return packagename;
    }


    /**
     * Returns true only when the file exists and a context was supplied. A missing file shows a
     * short toast and yields false.
     */
    public static boolean checkFile(String dst, Context context) {
        File file = new File(dst);
        boolean valid = false;
        if (file != null && file.exists()) {
            if (context == null) {
                Toast.makeText(context, "安装包异常", Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        } else {
            Toast.makeText(context, "安装包已被恶意软件删除", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Returns the first signer's Signature.toCharsString() value, which is text of the certificate
     * bytes and not a digest. It returns null when any reflective step throws, including a missing
     * method or field, a null or empty signature array, or a parse failure.
     */
    public static String getAPKSignatures(String APKPath) {
        String SHA1 = null;
        try {
            Class PackageParser = Class.forName("android.content.pm.PackageParser");
            Class[] BuildPackage = {
                    String.class};
            // API levels above 20 use the no-argument parser constructor and parsePackage(File,
            // int). Older levels construct the parser with the path and call the four-argument
            // parsePackage with default display metrics. Both branches run collectCertificates on
            // the parsed object before reading its mSignatures field, and both pass the flag value
            // 64.
            if (Build.VERSION.SDK_INT > 20) {
                Class[] parserType = new Class[0];
                Object pkgParser = PackageParser.getConstructor(parserType).newInstance(new Object[0]);

                Class[] argClass = new Class[2];
                argClass[0] = File.class;
                argClass[1] = Integer.TYPE;
                Method parse = PackageParser.getDeclaredMethod("parsePackage", argClass);
                Object pkg = parse.invoke(pkgParser, new Object[]{
                        new File(APKPath), Integer.valueOf(64)});

                Class[] collect = new Class[2];
                collect[0] = pkg.getClass();
                collect[1] = Integer.TYPE;
                Method collectCertificates = PackageParser.getDeclaredMethod("collectCertificates", collect);
                collectCertificates.invoke(pkgParser, new Object[]{pkg, Integer.valueOf(64)});
                Field signaturesField = pkg.getClass().getDeclaredField("mSignatures");
                Signature[] signatures = (Signature[]) (Signature[]) signaturesField.get(pkg);
                SHA1 = signatures[0].toCharsString();
            } else {
                Object pkgParser = PackageParser.getConstructor(BuildPackage).newInstance(new Object[]{APKPath});
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();

                Class[] argClass = new Class[4];
                argClass[0] = File.class;
                argClass[1] = String.class;
                argClass[2] = DisplayMetrics.class;
                argClass[3] = Integer.TYPE;
                Method parsePackageMethod = PackageParser.getDeclaredMethod("parsePackage", argClass);

                Object pkg = parsePackageMethod.invoke(pkgParser, new Object[]{new File(APKPath), APKPath, metrics,
                        Integer.valueOf(64)});

                Class[] collect = new Class[2];
                collect[0] = pkg.getClass();
                collect[1] = Integer.TYPE;
                Method collectCertificates = PackageParser.getDeclaredMethod("collectCertificates", collect);
                collectCertificates.invoke(pkgParser, new Object[]{pkg, Integer.valueOf(64)});
                Field signaturesField = pkg.getClass().getDeclaredField("mSignatures");
                Signature[] signatures = (Signature[]) (Signature[]) signaturesField.get(pkg);
                SHA1 = signatures[0].toCharsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return SHA1;
    }

    /**
     * Scans every installed package for the one whose name matches this app, and returns that
     * package's first signature string, which is also logged. It stops at the first match and
     * returns null if no entry matches.
     */
    public static String getLocalSign(Context context) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> apps = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iter = apps.iterator();

        String SODashInfo = null;
        while (iter.hasNext()) {
            PackageInfo appInfo = iter.next();
            if (appInfo.packageName.equals(context.getPackageName())) {
                Logger.logInfo("LocalSign", appInfo.signatures[0].toCharsString());
                SODashInfo = appInfo.signatures[0].toCharsString();
                break;
            }
        }
        return SODashInfo;
    }
}
