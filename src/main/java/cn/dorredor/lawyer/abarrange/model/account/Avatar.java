package cn.dorredor.lawyer.abarrange.model.account;

import java.io.File;

/**
 * Status 0 is pending review and -1 rejected, with the reason in reason.
 */
public class Avatar implements IAccoutModel {
    private int id;
    private String label;
    private String avatarobject;
    private String reason;
    private int status;
    /**
     * The picked image shown while the upload is pending. Local only, so Gson leaves it out.
     */
    private transient File file;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public void setAvatarobject(String avatarobject) {
        this.avatarobject = avatarobject;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return Direction.AVATAR;
    }
}
