/*
 * Carries one set of measured indicators as twenty ResutInfo fields, each with a plain getter and
 * setter and no logic between them. The class adds nothing beyond the two empty marker interfaces.
 * Through the Gson instance in JsonUtils, the field names become the JSON keys exactly as written,
 * case included. Fields left null are not written at all, so a result set lists only the
 * indicators that were filled.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * 上传的各项指标结果
 */
public class DetectionResultInfo implements JsonInterface, NoProguard {
    /**
     * Each field is independent: setting one never touches another, and nothing checks which
     * combination is present.
     */
    private ResutInfo BP;
    private ResutInfo P;
    private ResutInfo GLU;
    private ResutInfo UA;
    private ResutInfo KET;
    private ResutInfo CHOL;
    private ResutInfo TG;
    private ResutInfo HDLC;
    private ResutInfo LDLC;
    private ResutInfo TCHDLC;
    private ResutInfo LDLCHDLC;
    private ResutInfo NONHDLC;
    /**
     * HbA1c and Crea keep their mixed case in the JSON key, unlike the upper-case fields around
     * them. Renaming any field changes the key it is written and read under.
     */
    private ResutInfo HbA1c;
    private ResutInfo Crea;
    private ResutInfo HGB;
    private ResutInfo LAC;
    private ResutInfo T;
    private ResutInfo SPO2;
    private ResutInfo WEIGHT;
    private ResutInfo HEIGHT;

    /**
     * Every getter returns null for an indicator that was never set or was missing from parsed
     * JSON, so read value or unit only after a null check.
     */
    public ResutInfo getBP() {
        return BP;
    }

    public void setBP(ResutInfo BP) {
        this.BP = BP;
    }

    public ResutInfo getP() {
        return P;
    }

    public void setP(ResutInfo P) {
        this.P = P;
    }

    public ResutInfo getGLU() {
        return GLU;
    }

    public void setGLU(ResutInfo GLU) {
        this.GLU = GLU;
    }

    public ResutInfo getUA() {
        return UA;
    }

    public void setUA(ResutInfo UA) {
        this.UA = UA;
    }

    public ResutInfo getKET() {
        return KET;
    }

    public void setKET(ResutInfo KET) {
        this.KET = KET;
    }

    public ResutInfo getCHOL() {
        return CHOL;
    }

    public void setCHOL(ResutInfo CHOL) {
        this.CHOL = CHOL;
    }

    public ResutInfo getTG() {
        return TG;
    }

    public void setTG(ResutInfo TG) {
        this.TG = TG;
    }

    public ResutInfo getHDLC() {
        return HDLC;
    }

    public void setHDLC(ResutInfo HDLC) {
        this.HDLC = HDLC;
    }

    public ResutInfo getLDLC() {
        return LDLC;
    }

    public void setLDLC(ResutInfo LDLC) {
        this.LDLC = LDLC;
    }

    public ResutInfo getTCHDLC() {
        return TCHDLC;
    }

    public void setTCHDLC(ResutInfo TCHDLC) {
        this.TCHDLC = TCHDLC;
    }

    public ResutInfo getLDLCHDLC() {
        return LDLCHDLC;
    }

    public void setLDLCHDLC(ResutInfo LDLCHDLC) {
        this.LDLCHDLC = LDLCHDLC;
    }

    public ResutInfo getNONHDLC() {
        return NONHDLC;
    }

    public void setNONHDLC(ResutInfo NONHDLC) {
        this.NONHDLC = NONHDLC;
    }

    public ResutInfo getHbA1c() {
        return HbA1c;
    }

    public void setHbA1c(ResutInfo HbA1c) {
        this.HbA1c = HbA1c;
    }

    public ResutInfo getCrea() {
        return Crea;
    }

    public void setCrea(ResutInfo Crea) {
        this.Crea = Crea;
    }

    public ResutInfo getHGB() {
        return HGB;
    }

    public void setHGB(ResutInfo HGB) {
        this.HGB = HGB;
    }

    public ResutInfo getLAC() {
        return LAC;
    }

    public void setLAC(ResutInfo LAC) {
        this.LAC = LAC;
    }

    public ResutInfo getT() {
        return T;
    }

    public void setT(ResutInfo T) {
        this.T = T;
    }

    public ResutInfo getSPO2() {
        return SPO2;
    }

    public void setSPO2(ResutInfo SPO2) {
        this.SPO2 = SPO2;
    }

    public ResutInfo getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(ResutInfo WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public ResutInfo getHEIGHT() {
        return HEIGHT;
    }

    /**
     * Passing null clears the indicator, which then drops out of the serialised JSON.
     */
    public void setHEIGHT(ResutInfo HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

}
