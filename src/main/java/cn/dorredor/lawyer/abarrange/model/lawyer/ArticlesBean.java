/*
 * One article or case entry in ArticlesModel's list, as Gson reads it. keywords holds its tag
 * strings and imgurl an image URL, and none of these can be changed after parsing.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class ArticlesBean {
    private String id;
    private String subject;
    private String case_no;
    private String imgurl;
    private List<String> keywords;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getCase_no() {
        return case_no;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
