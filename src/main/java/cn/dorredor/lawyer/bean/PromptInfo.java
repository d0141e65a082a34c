package cn.dorredor.lawyer.bean;

/**
 * Texts of a PromptPopup: the message and both button labels.
 */
public class PromptInfo {
    private String content;
    private String confirmText;
    private String cancelText;

    public String getContent() {
        return content;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
