/*
 * Orders contact keys by first character only. Keys that start with a letter A to Z, ignoring
 * case, come before all others, and within each group keys are ordered by character code.
 */
package com.dalrilio.contacts.weixinContactView;

import java.util.Comparator;

/**
 *
 * 类简介：联系人比较器类
 *
 */
public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        boolean isLhsEnglish = false;
        boolean isRhsEnglish = false;
        // A single-character string's hashCode is its char code, so these hold the uppercase
        // initial.
        int lhsHashCode = ("" + lhs.charAt(0)).toUpperCase().hashCode();
        int rhsHashCode = ("" + rhs.charAt(0)).toUpperCase().hashCode();
        if(lhsHashCode>="A".hashCode() && lhsHashCode <="Z".hashCode()){
            isLhsEnglish = false;
        }else{
            isLhsEnglish = true;
        }

        if(rhsHashCode>="A".hashCode() && rhsHashCode <="Z".hashCode() ){
            isRhsEnglish = false;
        }else{
            isRhsEnglish = true;
        }
        if (isLhsEnglish && !isRhsEnglish) {
            return 1;
        } else if (!isLhsEnglish && isRhsEnglish) {
            return -1;
        } else {
            // Equal initials return 0, so Collections.sort keeps their input order; e.g. "a"
            // against "C" gives 65 - 67 = -2.
            return lhsHashCode - rhsHashCode;
        }
    }
}
