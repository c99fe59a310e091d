package cn.ellazo.torrenix.cstore.module.chronic.model;

/**
 * The H5 request to edit a patient's chronic-disease tag.
 */
public class TagSelectJSParam {
    public String title;
    public String patientId;
    public String type;
}
