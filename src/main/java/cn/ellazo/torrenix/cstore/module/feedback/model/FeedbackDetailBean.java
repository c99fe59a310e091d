package cn.ellazo.torrenix.cstore.module.feedback.model;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback with its handling: category, solver, expected and solve time, anonymity, fix
 * state, the handling records and the comments.
 */
public class FeedbackDetailBean implements Serializable {
    public int id;
    public String title;
    public String publisher;
    public String publishTime;
    public String status;
    public String content;
    public List<String> images;
    public String expectTime;
    public int typeId;
    public String typeName;
    public String solverId;
    public String solverName;
    public String solveTime;
    public boolean anonymity;
    public String fixState;
    public String alarm;
    public boolean canHandle;
    public List<Record> records;
    public List<Comment> comments;

    public static class Record implements Serializable {
        public String time;
        public String text;
    }

    public static class Comment implements Serializable {
        public String name;
        public String content;
        public String time;
    }
}
