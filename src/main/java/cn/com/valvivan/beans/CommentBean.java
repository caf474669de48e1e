/*
 * Serializable holder for one comment record, with a plain getter and setter per string field and
 * no logic of its own.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

public class CommentBean implements Serializable {
    /**
     * The version id is fixed, so Java serialization accepts stored or passed instances across
     * builds as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as "", so the getters return "" rather than null unless a setter was
     * given null.
     */
    private String id = "";
    private String comment_create_time = "";
    private String c_type = "";
    private String memberid = "";
    /**
     * The score is a string like every other field, and nothing here checks that it is numeric.
     */
    private String score = "";
    private String target_memberid = "";
    private String comment_content = "";
    private String order_id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment_create_time() {
        return comment_create_time;
    }

    public void setComment_create_time(String comment_create_time) {
        this.comment_create_time = comment_create_time;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTarget_memberid() {
        return target_memberid;
    }

    public void setTarget_memberid(String target_memberid) {
        this.target_memberid = target_memberid;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

}
