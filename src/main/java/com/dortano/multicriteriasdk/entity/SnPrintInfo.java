/*
 * Carries the data for one printed test report: a header title, the person's sex, name and age,
 * the test time, and a list of per-indicator results. Both the outer class and the nested TestItem
 * are plain Serializable beans whose accessors store and return values unchanged. The whole report
 * can therefore be serialized as one object graph, provided the list implementation passed in is
 * serializable too.
 */
package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;
import java.util.List;

public class SnPrintInfo implements Serializable {
    /**
     * Sex and age are boxed Integers, so they read as null until set and toString shows null.
     */
    private Integer sex; //性别
    private String name;//姓名
    private Integer age;//年龄
    private String testTime;//检测时间
    private String printTitle; //抬头信息
    /**
     * Kept as the exact list passed to the setter, with no copy made; its order is the order in
     * which items appear in toString.
     */
    private List<TestItem> testItemList;

    public Integer getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getPrintTitle() {
        return printTitle;
    }

    public Integer getSex() {
        return sex;
    }

    public List<TestItem> getTestItemList() {
        return testItemList;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintTitle(String printTitle) {
        this.printTitle = printTitle;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setTestItemList(List<TestItem> testItemList) {
        this.testItemList = testItemList;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    @Override
    public String toString() {
        // TestItem has no toString override, so each list entry prints as its class name and hash
        // code rather than its fields.
        return "SnPrintInfo{" +
                "sex=" + sex +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", testTime='" + testTime + '\'' +
                ", printTitle='" + printTitle + '\'' +
                ", testItemList=" + testItemList +
                '}';
    }

    /**
     * Static nested and Serializable so that a serialized SnPrintInfo holding items can be written
     * out; the fields are package-private, so code in the entity package can also set them without
     * setters.
     */
    public static class TestItem implements Serializable{
        String medicalCode; //指标代码
        String medicalName; //指标名称
        /**
         * medicalStatus is a primitive int and reads 0 when never set; the meaning of its values
         * is not defined here.
         */
        int medicalStatus; //指标状态
        String medicalResult; //测试结果
        String medicalUnits; //单位
        String medicalMethod; //方法
        String medicalReference; //参考值
        String remark; //备注

        public String getMedicalCode() {
            return medicalCode;
        }

        public String getMedicalMethod() {
            return medicalMethod;
        }

        public String getMedicalName() {
            return medicalName;
        }

        public String getMedicalReference() {
            return medicalReference;
        }

        public String getMedicalResult() {
            return medicalResult;
        }

        public int getMedicalStatus() {
            return medicalStatus;
        }

        public String getMedicalUnits() {
            return medicalUnits;
        }

        public String getRemark() {
            return remark;
        }

        public void setMedicalCode(String medicalCode) {
            this.medicalCode = medicalCode;
        }

        public void setMedicalMethod(String medicalMethod) {
            this.medicalMethod = medicalMethod;
        }

        public void setMedicalName(String medicalName) {
            this.medicalName = medicalName;
        }

        public void setMedicalReference(String medicalReference) {
            this.medicalReference = medicalReference;
        }

        public void setMedicalResult(String medicalResult) {
            this.medicalResult = medicalResult;
        }

        public void setMedicalStatus(int medicalStatus) {
            this.medicalStatus = medicalStatus;
        }

        public void setMedicalUnits(String medicalUnits) {
            this.medicalUnits = medicalUnits;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
