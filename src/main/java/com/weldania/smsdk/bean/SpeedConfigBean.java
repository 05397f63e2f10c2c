/*
 * Speed settings model read from JSON with Gson: best and max speed, a suggestion, an agreement
 * string and a SpeedDataBean of per-level values. Both classes define value equality over all
 * their fields and build hashCode from the same fields. Two configs can therefore be compared to
 * tell whether any value differs. SpeedDataBean also maps an integer index to one of its eleven
 * levels.
 */
package com.weldania.smsdk.bean;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SpeedConfigBean {

   private String bestSpeed;
    private String maxSpeed;
    private String suggest;
    /**
     * Null when the JSON has no speedData object; equals and hashCode both accept that.
     */
    private SpeedDataBean speedData;
    private String agreement;

    public String getBestSpeed() {
        return bestSpeed;
    }

    public void setBestSpeed(String bestSpeed) {
        this.bestSpeed = bestSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public SpeedDataBean getSpeedData() {
        return speedData;
    }

    public void setSpeedData(SpeedDataBean speedData) {
        this.speedData = speedData;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public static class SpeedDataBean {
        @SerializedName("1")
        private String speed1;
        @SerializedName("2")
        private String speed2;
        @SerializedName("3")
        private String speed3;
        @SerializedName("4")
        private String speed4;
        @SerializedName("5")
        private String speed5;
        @SerializedName("6")
        private String speed6;
        @SerializedName("7")
        private String speed7;
        @SerializedName("8")
        private String speed8;
        @SerializedName("9")
        private String speed9;
        @SerializedName("10")
        private String speed10;
        @SerializedName("0.5")
        private String speed0_5;

        public String getSpeed1() {
            return speed1;
        }

        public void setSpeed1(String speed1) {
            this.speed1 = speed1;
        }

        public String getSpeed2() {
            return speed2;
        }

        public void setSpeed2(String speed2) {
            this.speed2 = speed2;
        }

        public String getSpeed3() {
            return speed3;
        }

        public void setSpeed3(String speed3) {
            this.speed3 = speed3;
        }

        public String getSpeed4() {
            return speed4;
        }

        public void setSpeed4(String speed4) {
            this.speed4 = speed4;
        }

        public String getSpeed5() {
            return speed5;
        }

        public void setSpeed5(String speed5) {
            this.speed5 = speed5;
        }

        public String getSpeed6() {
            return speed6;
        }

        public void setSpeed6(String speed6) {
            this.speed6 = speed6;
        }

        public String getSpeed7() {
            return speed7;
        }

        public void setSpeed7(String speed7) {
            this.speed7 = speed7;
        }

        public String getSpeed8() {
            return speed8;
        }

        public void setSpeed8(String speed8) {
            this.speed8 = speed8;
        }

        public String getSpeed9() {
            return speed9;
        }

        public void setSpeed9(String speed9) {
            this.speed9 = speed9;
        }

        public String getSpeed10() {
            return speed10;
        }

        public void setSpeed10(String speed10) {
            this.speed10 = speed10;
        }

        public String getSpeed0_5() {
            return speed0_5;
        }

        public void setSpeed0_5(String speed0_5) {
            this.speed0_5 = speed0_5;
        }

        /**
         * Equal only to an object of exactly this class, so a subclass instance never matches.
         * Each of the eleven fields must be null on both sides or equal by String.equals. Example:
         * speed1 "2" against a null speed1 returns false at the speed1 step, and the later fields
         * are not compared.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (null == obj) {
                return false;
            }
            if (SpeedDataBean.class != obj.getClass()) {
                return false;
            }
            SpeedDataBean speedDataBean = (SpeedDataBean) obj;
            // Each block counts two nulls as a match. A null against a non-null, or two unequal
            // strings, ends the comparison with false.
            if (speed0_5 == null) {
                if (speedDataBean.speed0_5 != null) {
                    return false;
                }
            } else if (!speed0_5.equals(speedDataBean.speed0_5)) {
                return false;
            }
            if (speed1 == null) {
                if (speedDataBean.speed1 != null) {
                    return false;
                }
            } else if (!speed1.equals(speedDataBean.speed1)) {
                return false;
            }
            if (speed2 == null) {
                if (speedDataBean.speed2 != null) {
                    return false;
                }
            } else if (!speed2.equals(speedDataBean.speed2)) {
                return false;
            }
            if (speed3 == null) {
                if (speedDataBean.speed3 != null) {
                    return false;
                }
            } else if (!speed3.equals(speedDataBean.speed3)) {
                return false;
            }
            if (speed4 == null) {
                if (speedDataBean.speed4 != null) {
                    return false;
                }
            } else if (!speed4.equals(speedDataBean.speed4)) {
                return false;
            }
            if (speed5 == null) {
                if (speedDataBean.speed5 != null) {
                    return false;
                }
            } else if (!speed5.equals(speedDataBean.speed5)) {
                return false;
            }
            if (speed6 == null) {
                if (speedDataBean.speed6 != null) {
                    return false;
                }
            } else if (!speed6.equals(speedDataBean.speed6)) {
                return false;
            }
            if (speed7 == null) {
                if (speedDataBean.speed7 != null) {
                    return false;
                }
            } else if (!speed7.equals(speedDataBean.speed7)) {
                return false;
            }
            if (speed8 == null) {
                if (speedDataBean.speed8 != null) {
                    return false;
                }
            } else if (!speed8.equals(speedDataBean.speed8)) {
                return false;
            }
            if (speed9 == null) {
                if (speedDataBean.speed9 != null) {
                    return false;
                }
            } else if (!speed9.equals(speedDataBean.speed9)) {
                return false;
            }
            if (speed10 == null) {
                if (speedDataBean.speed10 != null) {
                    return false;
                }
            } else if (!speed10.equals(speedDataBean.speed10)) {
                return false;
            }
            return true;
        }

        /**
         * java.util.Objects exists only from API 19, which the annotation records. The hash covers
         * the same eleven fields that equals compares, so equal beans give equal hashes.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            return Objects.hash(speed1, speed2, speed3, speed4, speed5, speed6, speed7, speed8, speed9, speed10, speed0_5);
        }

        /**
         * Index 0 returns the 0.5 level, not speed1, and indexes 1 to 10 return the level with the
         * same number. Any index outside 0 to 10, such as 11 or -1, returns the literal "1"
         * instead of null. An index inside the range can still return null when its key was absent
         * from the JSON.
         */
        public String getSpeedByIndex(int index){
            switch (index){
                case 0:
                    return getSpeed0_5();
                case 1:
                    return getSpeed1();
                case 2:
                    return getSpeed2();
                case 3:
                    return getSpeed3();
                case 4:
                    return getSpeed4();
                case 5:
                    return getSpeed5();
                case 6:
                    return getSpeed6();
                case 7:
                    return getSpeed7();
                case 8:
                    return getSpeed8();
                case 9:
                    return getSpeed9();
                case 10:
                    return getSpeed10();
                default:
                    return "1";

            }
        }
    }

    /**
     * Compares bestSpeed, maxSpeed, agreement, suggest and speedData in that order. Each must be
     * null on both sides or equal. speedData goes through SpeedDataBean.equals, so a change in any
     * single level makes two configs unequal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // Comparing classes instead of using instanceof means a subclass instance is never equal
        // to a SpeedConfigBean.
        if (SpeedConfigBean.class != obj.getClass()) {
            return false;
        }
        SpeedConfigBean speedConfigBean = (SpeedConfigBean) obj;
        // The other object's values are read through its getters, which return the same fields.
        if (bestSpeed == null) {
            if (speedConfigBean.getBestSpeed() != null) {
                return false;
            }
        } else if (!bestSpeed.equals(speedConfigBean.getBestSpeed())) {
            return false;
        }
        if (maxSpeed == null) {
            if (speedConfigBean.getMaxSpeed() != null) {
                return false;
            }
        } else if (!maxSpeed.equals(speedConfigBean.getMaxSpeed())) {
            return false;
        }
        if (agreement == null) {
            if (speedConfigBean.getAgreement() != null) {
                return false;
            }
        } else if (!agreement.equals(speedConfigBean.getAgreement())) {
            return false;
        }
        if (suggest == null) {
            if (speedConfigBean.getSuggest() != null) {
                return false;
            }
        } else if (!suggest.equals(speedConfigBean.getSuggest())) {
            return false;
        }
        // speedData null on both sides counts as a match. Otherwise the nested bean's
        // field-by-field check decides the result.
        if (speedData == null) {
            if (speedConfigBean.speedData != null) {
                return false;
            }
        } else if (!speedData.equals(speedConfigBean.speedData)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same five fields that equals compares. It uses speedData's own hashCode, so equal
     * configs also hash equally.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        return Objects.hash(bestSpeed, maxSpeed, suggest, speedData, agreement);
    }
}
