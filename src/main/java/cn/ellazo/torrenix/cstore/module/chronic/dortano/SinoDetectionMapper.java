/*
 * Converts a device SDK detection record into an ordered JSON object holding rawType, sampleType,
 * testTime, fields and units, or returns null. Only records whose code is "04" and whose data
 * string is not empty are parsed. The parsed "type" (or, for two cases, "sampleType") picks which
 * keys of the nested "result" object are copied. putField copies each usable value under a target
 * name and records its unit when the value is an object that carries one. A parse or mapping
 * exception also yields null.
 */
package cn.ellazo.torrenix.cstore.module.chronic.dortano;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.tencent.cos.xml.utils.StringUtils;

public final class SinoDetectionMapper {
    private SinoDetectionMapper() {
    }

    public static JSONObject mapRealtime(BaseDetectionData baseDetectionData) {
        // A null return means there is nothing to map: no record, a code other than "04", or empty
        // data.
        if (baseDetectionData == null || !"04".equals(baseDetectionData.getCode()) || TextUtils.isEmpty(baseDetectionData.getData())) {
            return null;
        }
        try {
            JSONObject root = JSON.parseObject(baseDetectionData.getData());
            if (root == null) {
                return null;
            }
            String type = root.getString("type");
            JSONObject result = root.getJSONObject("result");
            // fastjson's ordered constructor keeps insertion order, so fields and units list keys
            // in the order putField writes them.
            JSONObject fields = new JSONObject(true);
            JSONObject units = new JSONObject(true);
            if (result != null) {
                // type is checked first; the sampleType label is an alternative match for the same
                // mapping, and the same pattern is used for uric acid below.
                if ("bloodGlucose".equals(type) || "血糖".equals(root.getString("sampleType"))) {
                    putField(fields, units, result, "GLU", "bloodGlucose");
                } else if ("uricAcid".equals(type) || "尿酸".equals(root.getString("sampleType"))) {
                    putField(fields, units, result, "UA", "uricAcid");
                } else if ("bloodPressure".equals(type)) {
                    putField(fields, units, result, "BloodMeasureHigh", "systolicBloodPressure");
                    putField(fields, units, result, "BloodMeasureLow", "diastolicBloodPressure");
                    putField(fields, units, result, "P", "heartRate");
                } else if ("bloodLipids".equals(type)) {
                    putField(fields, units, result, "CHOL", "totalCholesterol");
                    putField(fields, units, result, "HDLC", "gaoMiDuZhiDanBaiDanGuChun");
                    putField(fields, units, result, "LDLC", "diMiDuZhiDanBaiDanGuChun");
                    putField(fields, units, result, "NONHDLC", "feiGaoMiDuZhiDanBaiDanGuChun");
                    putField(fields, units, result, "TCHDLC", "zongDanGaoMiBiZhi");
                    putField(fields, units, result, "LDLCHDLC", "diMiGaoMiBiZhi");
                    putField(fields, units, result, "TG", "ganYouSanZhi");
                    // A lipid result may also carry GLU; it is copied only if present and usable,
                    // like every other key.
                    putField(fields, units, result, "GLU", "bloodGlucose");
                } else if ("HbA1c".equals(type) || "bloodHbA1c".equals(type)) {
                    // "HbA1c" is tried first and "HBA1C" only when the first is absent, empty or
                    // "----", so at most one value lands under glycosylatedHemoglobin.
                    if (!putField(fields, units, result, "HbA1c", "glycosylatedHemoglobin")) {
                        putField(fields, units, result, "HBA1C", "glycosylatedHemoglobin");
                    }
                } else {
                    // Any other type, including a missing one, tries all three single-value keys
                    // and copies whichever are usable.
                    putField(fields, units, result, "GLU", "bloodGlucose");
                    putField(fields, units, result, "UA", "uricAcid");
                    putField(fields, units, result, "HbA1c", "glycosylatedHemoglobin");
                }
            }
            // When result is absent, the object is still returned, with empty fields and units.
            JSONObject mapped = new JSONObject(true);
            mapped.put("rawType", type);
            mapped.put("sampleType", root.getString("sampleType"));
            mapped.put("testTime", root.getString("testTime"));
            mapped.put("fields", fields);
            mapped.put("units", units);
            return mapped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when a value was written. Example: {"GLU":{"value":"5.6","unit":"mmol/L"}}
     * gives fields.bloodGlucose="5.6" and units.bloodGlucose="mmol/L"; {"UA":"----"} or a missing
     * key returns false and writes nothing.
     */
    private static boolean putField(JSONObject fields, JSONObject units, JSONObject source,
                                    String sourceKey, String targetKey) {
        if (source == null || TextUtils.isEmpty(sourceKey) || !source.containsKey(sourceKey)) {
            return false;
        }
        Object value = source.get(sourceKey);
        String rawValue = null;
        String unit = null;
        if (value instanceof JSONObject) {
            JSONObject item = (JSONObject) value;
            rawValue = item.getString("value");
            unit = item.getString("unit");
        } else {
            // A key stored with an explicit null becomes "" and is rejected by the check below.
            rawValue = value == null ? "" : String.valueOf(value);
        }
        if (StringUtils.isEmpty(rawValue) || TextUtils.equals(rawValue, "----")) {
            return false;
        }
        fields.put(targetKey, rawValue);
        // Plain scalar values never get a units entry, and object values only get one when their
        // unit is non-empty.
        if (!TextUtils.isEmpty(unit)) {
            units.put(targetKey, unit);
        }
        return true;
    }
}
