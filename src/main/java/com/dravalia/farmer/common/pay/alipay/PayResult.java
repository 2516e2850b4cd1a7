/*
 * Splits the raw string into key=value parts, keeping only resultStatus and result.
 */
package com.dravalia.farmer.common.pay.alipay;

import android.text.TextUtils;

/**
 * Parses the pay result string: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null or empty string leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits at ';' and at the first '=', then strips braces, so "resultStatus={9000};memo={}"
        // gives resultStatus "9000"; parts without '=' and other keys are skipped.
        for (String item : rawResult.split(";")) {
            int eq = item.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = item.substring(0, eq);
            String value = item.substring(eq + 1);
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
