/*
 * Query parameters for standard body data, given as four String fields: weight, height, age and
 * sex. toString turns them into a URL query string rather than a debug text. Each non-empty value
 * is URL-encoded as UTF-8, and the fields always appear in the order weight, height, age, sex.
 * Anyone who logs or concatenates this object therefore gets the encoded query.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 标准身体数据的查询参数
 */
public class StandardBodyData implements JsonInterface, NoProguard {
    private String weight;
    private String height;
    private String age;
    private String sex;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /** The fields as a URL query, e.g. weight=60&height=170&age=30&sex=1; empty ones left out. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[][] params = {{"weight", weight}, {"height", height}, {"age", age}, {"sex", sex}};
        for (String[] p : params) {
            // Both null and "" are skipped. For example weight "60.5", height null, age "30" and
            // sex "" produce weight=60.5&age=30. All fields empty give "".
            if (p[1] == null || p[1].isEmpty()) continue;
            // The separator goes in only after the first parameter has been written, so the result
            // never starts or ends with '&'.
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(p[0]).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the platform, so this branch is not expected to
                // run. The wrap only satisfies the checked exception.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

}
