/*
 * Gson reads each entry of BoutiqueQaModel's list into this class. The answer sits one level down,
 * reached through getLawyer_solve().getAnswer(), and lawyer_solve is null when the reply has no
 * such object.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * A selected question (issue) with the lawyer's answer in lawyer_solve.
 */
public class BoutiqueQaBean {
    private String id;
    private String issue;
    private Lawyer_solve lawyer_solve;

    public String getId() {
        return id;
    }

    public String getIssue() {
        return issue;
    }

    public Lawyer_solve getLawyer_solve() {
        return lawyer_solve;
    }

    public static class Lawyer_solve {
        private String answer;

        public String getAnswer() {
            return answer;
        }
    }
}
