/*
 * Stores one flat record of result values as a mutable bean with no logic of its own: a long run
 * of ResutInfo slots, String fields for descriptive data, and one int code. Each field is private
 * and reached only through its own getter and setter, which read or assign the stored reference
 * directly with no check, conversion or copy. Fields do not depend on one another, and setters may
 * be called in any order or repeatedly; the last call for a field decides what its getter returns.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * No constructor is declared, so Java supplies a public no-argument one. A fresh instance has
 * every String and ResutInfo field null and testNutritionalTimeCode at 0 until setters run.
 */
public class IndicatorResultsInfo implements JsonInterface, NoProguard {
    /**
     * Each ResutInfo slot stays null until its own setter is called, and nothing in this class
     * fills one slot from another, so code reading a result must null-check the getter's return
     * before dereferencing it.
     */
    private ResutInfo FVC;
    private ResutInfo SPO2;
    private ResutInfo MA;
    private ResutInfo PEF;
    private ResutInfo MEF25;
    private ResutInfo FER;
    private ResutInfo MEF50;
    private ResutInfo MEF75;
    private ResutInfo FEV1;
    private ResutInfo MMEF;
    private ResutInfo VC;
    private ResutInfo plethysmogram;
    private ResutInfo respiratoryRate;
    private ResutInfo weight;
    private ResutInfo height;
    private ResutInfo Ca;
    private ResutInfo MALB;
    private ResutInfo CR;
    private ResutInfo UCr;
    private ResutInfo ACR;
    private ResutInfo LAC;
    private ResutInfo HbA1c;
    private ResutInfo GLU;
    private ResutInfo UGLU;
    private ResutInfo CHOL;
    private ResutInfo TG;
    private ResutInfo HDLC;
    private ResutInfo LDLC;
    private ResutInfo LDLCHDLC;
    private ResutInfo TCHDLC;
    private ResutInfo NONHDLC;
    private ResutInfo Crea;
    private ResutInfo UA;
    private ResutInfo HGB;
    private ResutInfo NIT;
    private ResutInfo PRO;
    private ResutInfo PI;
    private ResutInfo SG;
    private ResutInfo pH;
    private ResutInfo BLD;
    private ResutInfo UKET;
    private ResutInfo BIL;
    private ResutInfo URO;
    private ResutInfo WBC;
    private ResutInfo P;
    private ResutInfo KET;
    private ResutInfo reserve;
    private ResutInfo resistance;
    private ResutInfo T;
    private ResutInfo BT;
    private ResutInfo power;
    private ResutInfo barometricPressure;
    private ResutInfo status;
    private ResutInfo BloodMeasureLow;
    private ResutInfo BloodMeasureHigh;
    private ResutInfo DATA500;
    private ResutInfo ECG;
    private ResutInfo weightG;
    private ResutInfo measiureLength;
    /**
     * These values are kept as raw Strings: age, sex, birthday, date and length are not parsed or
     * validated, so empty text, null or any free text is stored and returned exactly as given.
     */
    private String sum;
    private String imei;
    private String protocolVersion;
    private String type;
    private String age;
    private String sex;
    private String idCard;
    private String name;
    private String num;
    private String birthday;
    private String address;
    private String length;
    private String date;
    private String channeling;
    /**
     * Being a primitive int, it cannot be null and reads back 0 when never set, so through this
     * class an unset code cannot be told apart from an explicit 0.
     */
    private int testNutritionalTimeCode;

    /**
     * Kept separately from testNutritionalTimeCode: setting one never updates the other, so
     * whoever fills the object must keep the code and this text consistent.
     */
    private String testNutritionalTime;


    public String getTestNutritionalTime() {
        return testNutritionalTime;
    }

    public void setTestNutritionalTime(String testNutritionalTime) {
        this.testNutritionalTime = testNutritionalTime;
    }

    public int getTestNutritionalTimeCode() {
        return testNutritionalTimeCode;
    }

    /**
     * Any int is accepted, negatives included; this class gives no meaning to particular code
     * values and does no range check.
     */
    public void setTestNutritionalTimeCode(int testNutritionalTimeCode) {
        this.testNutritionalTimeCode = testNutritionalTimeCode;
    }

    /**
     * Getters hand back the stored reference itself rather than a copy, so if ResutInfo is
     * mutable, changes made through the returned object are seen by everyone else holding this
     * instance.
     */
    public ResutInfo getACR() {
        return ACR;
    }

    /**
     * String getters likewise return exactly what was last set, possibly null, with no default
     * substituted for a missing value.
     */
    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public ResutInfo getBIL() {
        return BIL;
    }

    public ResutInfo getBLD() {
        return BLD;
    }

    public ResutInfo getBT() {
        return BT;
    }

    public ResutInfo getBarometricPressure() {
        return barometricPressure;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * BloodMeasureHigh and BloodMeasureLow are two independent slots; nothing here checks that one
     * value is above the other or that both are set together.
     */
    public ResutInfo getBloodMeasureHigh() {
        return BloodMeasureHigh;
    }

    public ResutInfo getBloodMeasureLow() {
        return BloodMeasureLow;
    }

    public ResutInfo getCHOL() {
        return CHOL;
    }

    public ResutInfo getCR() {
        return CR;
    }

    public ResutInfo getCa() {
        return Ca;
    }

    public String getChanneling() {
        return channeling;
    }

    public ResutInfo getCrea() {
        return Crea;
    }

    public ResutInfo getDATA500() {
        return DATA500;
    }

    public String getDate() {
        return date;
    }

    public ResutInfo getECG() {
        return ECG;
    }

    public ResutInfo getFER() {
        return FER;
    }

    public ResutInfo getFEV1() {
        return FEV1;
    }

    public ResutInfo getFVC() {
        return FVC;
    }

    public ResutInfo getGLU() {
        return GLU;
    }

    public ResutInfo getHDLC() {
        return HDLC;
    }

    public ResutInfo getHGB() {
        return HGB;
    }

    public ResutInfo getHbA1c() {
        return HbA1c;
    }

    /**
     * height and weight are ResutInfo slots, not Strings, so they follow the same null-until-set
     * rule as the other result slots rather than the raw-text rule of the descriptive fields.
     */
    public ResutInfo getHeight() {
        return height;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getImei() {
        return imei;
    }

    public ResutInfo getKET() {
        return KET;
    }

    public ResutInfo getLAC() {
        return LAC;
    }

    public ResutInfo getLDLC() {
        return LDLC;
    }

    public ResutInfo getLDLCHDLC() {
        return LDLCHDLC;
    }

    public String getLength() {
        return length;
    }

    public ResutInfo getMA() {
        return MA;
    }

    public ResutInfo getMALB() {
        return MALB;
    }

    public ResutInfo getMEF25() {
        return MEF25;
    }

    public ResutInfo getMEF50() {
        return MEF50;
    }

    public ResutInfo getMEF75() {
        return MEF75;
    }

    public ResutInfo getMMEF() {
        return MMEF;
    }

    public ResutInfo getMeasiureLength() {
        return measiureLength;
    }

    public ResutInfo getNIT() {
        return NIT;
    }

    public ResutInfo getNONHDLC() {
        return NONHDLC;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public ResutInfo getP() {
        return P;
    }

    public ResutInfo getPEF() {
        return PEF;
    }

    public ResutInfo getPI() {
        return PI;
    }

    public ResutInfo getPRO() {
        return PRO;
    }

    public ResutInfo getPlethysmogram() {
        return plethysmogram;
    }

    public ResutInfo getPower() {
        return power;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public ResutInfo getReserve() {
        return reserve;
    }

    public ResutInfo getResistance() {
        return resistance;
    }

    public ResutInfo getRespiratoryRate() {
        return respiratoryRate;
    }

    public ResutInfo getSG() {
        return SG;
    }

    public ResutInfo getSPO2() {
        return SPO2;
    }

    public String getSex() {
        return sex;
    }

    public ResutInfo getStatus() {
        return status;
    }

    public String getSum() {
        return sum;
    }

    public ResutInfo getT() {
        return T;
    }

    public ResutInfo getTCHDLC() {
        return TCHDLC;
    }

    public ResutInfo getTG() {
        return TG;
    }

    public String getType() {
        return type;
    }

    public ResutInfo getUA() {
        return UA;
    }

    public ResutInfo getUCr() {
        return UCr;
    }

    public ResutInfo getUGLU() {
        return UGLU;
    }

    public ResutInfo getUKET() {
        return UKET;
    }

    public ResutInfo getURO() {
        return URO;
    }

    public ResutInfo getVC() {
        return VC;
    }

    public ResutInfo getWBC() {
        return WBC;
    }

    public ResutInfo getWeight() {
        return weight;
    }

    public ResutInfo getWeightG() {
        return weightG;
    }

    /**
     * For pH the accessors keep the field's lower-case first letter, giving getpH and setpH
     * instead of a capitalised form; renaming either one changes the method name every caller must
     * use.
     */
    public ResutInfo getpH() {
        return pH;
    }

    /**
     * Setters assign the argument as given with no null check, so passing null clears a slot, and
     * calling a setter again replaces the earlier value outright.
     */
    public void setACR(ResutInfo ACR) {
        this.ACR = ACR;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBIL(ResutInfo BIL) {
        this.BIL = BIL;
    }

    public void setBLD(ResutInfo BLD) {
        this.BLD = BLD;
    }

    public void setBT(ResutInfo BT) {
        this.BT = BT;
    }

    public void setBarometricPressure(ResutInfo barometricPressure) {
        this.barometricPressure = barometricPressure;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The field name starts with a capital letter and the parameter with a lower-case one, so this
     * bare assignment writes the field. Giving the parameter the field's exact name without adding
     * this. would turn the line into a self-assignment and leave the field unchanged.
     */
    public void setBloodMeasureHigh(ResutInfo bloodMeasureHigh) {
        BloodMeasureHigh = bloodMeasureHigh;
    }

    public void setBloodMeasureLow(ResutInfo bloodMeasureLow) {
        BloodMeasureLow = bloodMeasureLow;
    }

    public void setCHOL(ResutInfo CHOL) {
        this.CHOL = CHOL;
    }

    public void setCR(ResutInfo CR) {
        this.CR = CR;
    }

    /**
     * Ca and ca differ only in case, which Java treats as distinct names, so the same rule as in
     * setBloodMeasureHigh applies when editing this line.
     */
    public void setCa(ResutInfo ca) {
        Ca = ca;
    }

    public void setChanneling(String channeling) {
        this.channeling = channeling;
    }

    public void setCrea(ResutInfo crea) {
        Crea = crea;
    }

    public void setDATA500(ResutInfo DATA500) {
        this.DATA500 = DATA500;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setECG(ResutInfo ECG) {
        this.ECG = ECG;
    }

    public void setFER(ResutInfo FER) {
        this.FER = FER;
    }

    public void setFEV1(ResutInfo FEV1) {
        this.FEV1 = FEV1;
    }

    public void setFVC(ResutInfo FVC) {
        this.FVC = FVC;
    }

    public void setGLU(ResutInfo GLU) {
        this.GLU = GLU;
    }

    public void setHDLC(ResutInfo HDLC) {
        this.HDLC = HDLC;
    }

    public void setHGB(ResutInfo HGB) {
        this.HGB = HGB;
    }

    public void setHbA1c(ResutInfo HbA1c) {
        this.HbA1c = HbA1c;
    }

    public void setHeight(ResutInfo height) {
        this.height = height;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKET(ResutInfo KET) {
        this.KET = KET;
    }

    public void setLAC(ResutInfo LAC) {
        this.LAC = LAC;
    }

    public void setLDLC(ResutInfo LDLC) {
        this.LDLC = LDLC;
    }

    public void setLDLCHDLC(ResutInfo LDLCHDLC) {
        this.LDLCHDLC = LDLCHDLC;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMA(ResutInfo MA) {
        this.MA = MA;
    }

    public void setMALB(ResutInfo MALB) {
        this.MALB = MALB;
    }

    public void setMEF25(ResutInfo MEF25) {
        this.MEF25 = MEF25;
    }

    public void setMEF50(ResutInfo MEF50) {
        this.MEF50 = MEF50;
    }

    public void setMEF75(ResutInfo MEF75) {
        this.MEF75 = MEF75;
    }

    public void setMMEF(ResutInfo MMEF) {
        this.MMEF = MMEF;
    }

    public void setMeasiureLength(ResutInfo measiureLength) {
        this.measiureLength = measiureLength;
    }

    public void setNIT(ResutInfo NIT) {
        this.NIT = NIT;
    }

    public void setNONHDLC(ResutInfo NONHDLC) {
        this.NONHDLC = NONHDLC;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * P = p relies on the same case difference; with one-letter names, an accidental rename of the
     * parameter to match the field is easy to miss.
     */
    public void setP(ResutInfo p) {
        P = p;
    }

    public void setPEF(ResutInfo PEF) {
        this.PEF = PEF;
    }

    public void setPI(ResutInfo PI) {
        this.PI = PI;
    }

    public void setPRO(ResutInfo PRO) {
        this.PRO = PRO;
    }

    public void setPlethysmogram(ResutInfo plethysmogram) {
        this.plethysmogram = plethysmogram;
    }

    public void setPower(ResutInfo power) {
        this.power = power;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setReserve(ResutInfo reserve) {
        this.reserve = reserve;
    }

    public void setResistance(ResutInfo resistance) {
        this.resistance = resistance;
    }

    public void setRespiratoryRate(ResutInfo respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    public void setSG(ResutInfo SG) {
        this.SG = SG;
    }

    public void setSPO2(ResutInfo SPO2) {
        this.SPO2 = SPO2;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(ResutInfo status) {
        this.status = status;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setT(ResutInfo t) {
        T = t;
    }

    public void setTCHDLC(ResutInfo TCHDLC) {
        this.TCHDLC = TCHDLC;
    }

    public void setTG(ResutInfo TG) {
        this.TG = TG;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUA(ResutInfo UA) {
        this.UA = UA;
    }

    public void setUCr(ResutInfo UCr) {
        this.UCr = UCr;
    }

    public void setUGLU(ResutInfo UGLU) {
        this.UGLU = UGLU;
    }

    public void setUKET(ResutInfo UKET) {
        this.UKET = UKET;
    }

    public void setURO(ResutInfo URO) {
        this.URO = URO;
    }

    public void setVC(ResutInfo VC) {
        this.VC = VC;
    }

    public void setWBC(ResutInfo WBC) {
        this.WBC = WBC;
    }

    public void setWeight(ResutInfo weight) {
        this.weight = weight;
    }

    public void setWeightG(ResutInfo weightG) {
        this.weightG = weightG;
    }

    /**
     * No field is volatile and no method is synchronized, so an instance filled on one thread and
     * read on another needs outside synchronisation for the reader to see the values that were
     * set.
     */
    public void setpH(ResutInfo pH) {
        this.pH = pH;
    }
}
