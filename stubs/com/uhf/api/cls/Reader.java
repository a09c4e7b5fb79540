package com.uhf.api.cls;

/**
 * STAND-IN for the UHF module API (com.uhf.api.cls.Reader, vendor SDK, not served): the result
 * codes, the region and the tag record the SG8108 reader uses.
 */
public class Reader {
    public enum READER_ERR {
        MT_OK_ERR(0),
        MT_CMD_FAILED_ERR(1);

        private final int value;

        READER_ERR(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Region_Conf {
        RG_NONE(0),
        RG_NA(1),
        RG_EU3(8);

        private final int value;

        Region_Conf(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static class TAGINFO {
        public byte[] EpcId;
        public int RSSI;
        public byte AntennaID;
    }
}
