/*
 * Callback contract for package-install outcomes: one method receives a PIResult naming success or
 * the kind of failure.
 */
package mobi.welrano.accelerator.model.xapkInstall;

public interface PackageInstallerResultInterface {

    public enum PIResult {
        PIR_SUCCESS,
        PIR_ERROR_FILE_BAD,
        PIR_ERROR_MAY_NO_SD_ENOUGH,
        PIR_ERROR_INSTALL_FAILED,
    }

    public void reportPackageInstallResult(PIResult pir_value);
}
