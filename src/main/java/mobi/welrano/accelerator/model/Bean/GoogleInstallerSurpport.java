package mobi.welrano.accelerator.model.Bean;

import java.util.ArrayList;

import java.util.List;

import java.io.Serializable;

public class GoogleInstallerSurpport implements Serializable {

    public static class GooglePackageListBean implements Serializable {
        private String packageName;

        public GooglePackageListBean(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    private boolean showGoogleInstallOperation;
    private boolean showGoogleInstallDialog;
    private String icon;
    private String name;
    private String packageSize;
    private String downloadUrl;
    private ArrayList<GoogleInstallerSurpport.GooglePackageListBean> googlePackageList;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isShowGoogleInstallOperation() {
        return showGoogleInstallOperation;
    }

    public boolean isShowGoogleInstallDialog() {
        return showGoogleInstallDialog;
    }

    public ArrayList<GoogleInstallerSurpport.GooglePackageListBean> getGooglePackageList() {
        return googlePackageList;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setShowGoogleInstallOperation(boolean showGoogleInstallOperation) {
        this.showGoogleInstallOperation = showGoogleInstallOperation;
    }

    public void setShowGoogleInstallDialog(boolean showGoogleInstallDialog) {
        this.showGoogleInstallDialog = showGoogleInstallDialog;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGooglePackageList(ArrayList<GoogleInstallerSurpport.GooglePackageListBean> googlePackageList) {
        this.googlePackageList = googlePackageList;
    }
}
