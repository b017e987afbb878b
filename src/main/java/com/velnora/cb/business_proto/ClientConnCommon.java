package com.velnora.cb.business_proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientConnCommon {
    private ClientConnCommon() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public enum DEFULT_CMD_RESULT implements ProtocolMessageEnum {
        kCmdResultNone(0),
        kCmdResultSuccess(1),
        kCmdResultServiceError(2),
        kCmdResultInputError(3),
        UNRECOGNIZED(-1);

        public static final int kCmdResultNone_VALUE = 0;
        public static final int kCmdResultSuccess_VALUE = 1;
        public static final int kCmdResultServiceError_VALUE = 2;
        public static final int kCmdResultInputError_VALUE = 3;
        private static final Internal.EnumLiteMap<DEFULT_CMD_RESULT> internalValueMap = new Internal.EnumLiteMap<DEFULT_CMD_RESULT>() {
            public DEFULT_CMD_RESULT findValueByNumber(int number) {
                return DEFULT_CMD_RESULT.forNumber(number);
            }
        };
        private static final DEFULT_CMD_RESULT[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static DEFULT_CMD_RESULT valueOf(int value) {
            return forNumber(value);
        }

        public static DEFULT_CMD_RESULT forNumber(int value) {
            switch (value) {
                case 0:
                    return kCmdResultNone;
                case 1:
                    return kCmdResultSuccess;
                case 2:
                    return kCmdResultServiceError;
                case 3:
                    return kCmdResultInputError;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<DEFULT_CMD_RESULT> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(0);
        }

        public static DEFULT_CMD_RESULT valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private DEFULT_CMD_RESULT(int value) {
            this.value = value;
        }
    }

    public enum USER_SEX implements ProtocolMessageEnum {
        kUserSexNone(0),
        kUserSexGirl(1),
        kUserSexBoy(2),
        UNRECOGNIZED(-1);

        public static final int kUserSexNone_VALUE = 0;
        public static final int kUserSexGirl_VALUE = 1;
        public static final int kUserSexBoy_VALUE = 2;
        private static final Internal.EnumLiteMap<USER_SEX> internalValueMap = new Internal.EnumLiteMap<USER_SEX>() {
            public USER_SEX findValueByNumber(int number) {
                return USER_SEX.forNumber(number);
            }
        };
        private static final USER_SEX[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static USER_SEX valueOf(int value) {
            return forNumber(value);
        }

        public static USER_SEX forNumber(int value) {
            switch (value) {
                case 0:
                    return kUserSexNone;
                case 1:
                    return kUserSexGirl;
                case 2:
                    return kUserSexBoy;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<USER_SEX> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(1);
        }

        public static USER_SEX valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private USER_SEX(int value) {
            this.value = value;
        }
    }

    public enum OS_TYPE implements ProtocolMessageEnum {
        kOsTypeNone(0),
        kOsTypePC(1),
        kOsTypeAndroid(2),
        kOsTypeIos(3),
        UNRECOGNIZED(-1);

        public static final int kOsTypeNone_VALUE = 0;
        public static final int kOsTypePC_VALUE = 1;
        public static final int kOsTypeAndroid_VALUE = 2;
        public static final int kOsTypeIos_VALUE = 3;
        private static final Internal.EnumLiteMap<OS_TYPE> internalValueMap = new Internal.EnumLiteMap<OS_TYPE>() {
            public OS_TYPE findValueByNumber(int number) {
                return OS_TYPE.forNumber(number);
            }
        };
        private static final OS_TYPE[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static OS_TYPE valueOf(int value) {
            return forNumber(value);
        }

        public static OS_TYPE forNumber(int value) {
            switch (value) {
                case 0:
                    return kOsTypeNone;
                case 1:
                    return kOsTypePC;
                case 2:
                    return kOsTypeAndroid;
                case 3:
                    return kOsTypeIos;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<OS_TYPE> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(2);
        }

        public static OS_TYPE valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private OS_TYPE(int value) {
            this.value = value;
        }
    }

    public enum BELONG_UNIT_TYPE implements ProtocolMessageEnum {
        BELONG_UNIT_TYPE_NONE(0),
        BELONG_UNIT_TYPE_SCHOOL(1),
        BELONG_UNIT_TYPE_EDU_BUREAU(2),
        BELONG_UNIT_TYPE_TEACH_OFFICE(3),
        UNRECOGNIZED(-1);

        public static final int BELONG_UNIT_TYPE_NONE_VALUE = 0;
        public static final int BELONG_UNIT_TYPE_SCHOOL_VALUE = 1;
        public static final int BELONG_UNIT_TYPE_EDU_BUREAU_VALUE = 2;
        public static final int BELONG_UNIT_TYPE_TEACH_OFFICE_VALUE = 3;
        private static final Internal.EnumLiteMap<BELONG_UNIT_TYPE> internalValueMap = new Internal.EnumLiteMap<BELONG_UNIT_TYPE>() {
            public BELONG_UNIT_TYPE findValueByNumber(int number) {
                return BELONG_UNIT_TYPE.forNumber(number);
            }
        };
        private static final BELONG_UNIT_TYPE[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static BELONG_UNIT_TYPE valueOf(int value) {
            return forNumber(value);
        }

        public static BELONG_UNIT_TYPE forNumber(int value) {
            switch (value) {
                case 0:
                    return BELONG_UNIT_TYPE_NONE;
                case 1:
                    return BELONG_UNIT_TYPE_SCHOOL;
                case 2:
                    return BELONG_UNIT_TYPE_EDU_BUREAU;
                case 3:
                    return BELONG_UNIT_TYPE_TEACH_OFFICE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<BELONG_UNIT_TYPE> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(3);
        }

        public static BELONG_UNIT_TYPE valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private BELONG_UNIT_TYPE(int value) {
            this.value = value;
        }
    }

    public enum CLIENT_CONN_CMDGROUP implements ProtocolMessageEnum {
        kClientConnCmdGroupBase(0),
        kClientConnCmdGroupIM(1),
        kClientConnCmdGroupSchool(2),
        UNRECOGNIZED(-1);

        public static final int kClientConnCmdGroupBase_VALUE = 0;
        public static final int kClientConnCmdGroupIM_VALUE = 1;
        public static final int kClientConnCmdGroupSchool_VALUE = 2;
        private static final Internal.EnumLiteMap<CLIENT_CONN_CMDGROUP> internalValueMap = new Internal.EnumLiteMap<CLIENT_CONN_CMDGROUP>() {
            public CLIENT_CONN_CMDGROUP findValueByNumber(int number) {
                return CLIENT_CONN_CMDGROUP.forNumber(number);
            }
        };
        private static final CLIENT_CONN_CMDGROUP[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static CLIENT_CONN_CMDGROUP valueOf(int value) {
            return forNumber(value);
        }

        public static CLIENT_CONN_CMDGROUP forNumber(int value) {
            switch (value) {
                case 0:
                    return kClientConnCmdGroupBase;
                case 1:
                    return kClientConnCmdGroupIM;
                case 2:
                    return kClientConnCmdGroupSchool;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<CLIENT_CONN_CMDGROUP> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(4);
        }

        public static CLIENT_CONN_CMDGROUP valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private CLIENT_CONN_CMDGROUP(int value) {
            this.value = value;
        }
    }

    public enum FILE_RES_TYPE implements ProtocolMessageEnum {
        FILE_RES_TYPE_NONE(0),
        FILE_RES_TYPE_USER_FACE(1),
        FILE_RES_TYPE_USER_PHOTOS(2),
        FILE_RES_TYPE_COVER_IMAGE(3),
        FILE_RES_TYPE_TIKU_IMAGE(4),
        FILE_RES_TYPE_NEWS_IMAGE(5),
        FILE_RES_TYPE_SCHOOL_FILES(6),
        FILE_RES_TYPE_SCHOOL_INFORM(7),
        FILE_RES_TYPE_SCHOOL_HOMEWORK(8),
        FILE_RES_TYPE_SCHOOL_CLASS_PICS(9),
        FILE_RES_TYPE_SCHOOL_VIDEO_IMG(10),
        FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_PICS(11),
        FILE_RES_TYPE_SCHOOL_ZHANPING_PICS(12),
        FILE_RES_TYPE_PERMANENT(39),
        FILE_RES_TYPE_MICRO_COURSE(40),
        FILE_RES_TYPE_COURSE_VIDEO(41),
        FILE_RES_TYPE_COURSE_WARE(42),
        FILE_RES_TYPE_VIDEO(43),
        FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_VIDEO(44),
        FILE_RES_TYPE_RESOURCE(69),
        FILE_RES_TYPE_CHAT_IMG(70),
        FILE_RES_TYPE_CHAT_FILE(71),
        FILE_RES_TYPE_LITTLE_VIDEO(72),
        FILE_RES_TYPE_VOICE(73),
        FILE_RES_TYPE_EBOARD_BG(74),
        FILE_RES_TYPE_IMPERMANENCY(99),
        UNRECOGNIZED(-1);

        public static final int FILE_RES_TYPE_NONE_VALUE = 0;
        public static final int FILE_RES_TYPE_USER_FACE_VALUE = 1;
        public static final int FILE_RES_TYPE_USER_PHOTOS_VALUE = 2;
        public static final int FILE_RES_TYPE_COVER_IMAGE_VALUE = 3;
        public static final int FILE_RES_TYPE_TIKU_IMAGE_VALUE = 4;
        public static final int FILE_RES_TYPE_NEWS_IMAGE_VALUE = 5;
        public static final int FILE_RES_TYPE_SCHOOL_FILES_VALUE = 6;
        public static final int FILE_RES_TYPE_SCHOOL_INFORM_VALUE = 7;
        public static final int FILE_RES_TYPE_SCHOOL_HOMEWORK_VALUE = 8;
        public static final int FILE_RES_TYPE_SCHOOL_CLASS_PICS_VALUE = 9;
        public static final int FILE_RES_TYPE_SCHOOL_VIDEO_IMG_VALUE = 10;
        public static final int FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_PICS_VALUE = 11;
        public static final int FILE_RES_TYPE_SCHOOL_ZHANPING_PICS_VALUE = 12;
        public static final int FILE_RES_TYPE_PERMANENT_VALUE = 39;
        public static final int FILE_RES_TYPE_MICRO_COURSE_VALUE = 40;
        public static final int FILE_RES_TYPE_COURSE_VIDEO_VALUE = 41;
        public static final int FILE_RES_TYPE_COURSE_WARE_VALUE = 42;
        public static final int FILE_RES_TYPE_VIDEO_VALUE = 43;
        public static final int FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_VIDEO_VALUE = 44;
        public static final int FILE_RES_TYPE_RESOURCE_VALUE = 69;
        public static final int FILE_RES_TYPE_CHAT_IMG_VALUE = 70;
        public static final int FILE_RES_TYPE_CHAT_FILE_VALUE = 71;
        public static final int FILE_RES_TYPE_LITTLE_VIDEO_VALUE = 72;
        public static final int FILE_RES_TYPE_VOICE_VALUE = 73;
        public static final int FILE_RES_TYPE_EBOARD_BG_VALUE = 74;
        public static final int FILE_RES_TYPE_IMPERMANENCY_VALUE = 99;
        private static final Internal.EnumLiteMap<FILE_RES_TYPE> internalValueMap = new Internal.EnumLiteMap<FILE_RES_TYPE>() {
            public FILE_RES_TYPE findValueByNumber(int number) {
                return FILE_RES_TYPE.forNumber(number);
            }
        };
        private static final FILE_RES_TYPE[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static FILE_RES_TYPE valueOf(int value) {
            return forNumber(value);
        }

        public static FILE_RES_TYPE forNumber(int value) {
            switch (value) {
                case 0:
                    return FILE_RES_TYPE_NONE;
                case 1:
                    return FILE_RES_TYPE_USER_FACE;
                case 2:
                    return FILE_RES_TYPE_USER_PHOTOS;
                case 3:
                    return FILE_RES_TYPE_COVER_IMAGE;
                case 4:
                    return FILE_RES_TYPE_TIKU_IMAGE;
                case 5:
                    return FILE_RES_TYPE_NEWS_IMAGE;
                case 6:
                    return FILE_RES_TYPE_SCHOOL_FILES;
                case 7:
                    return FILE_RES_TYPE_SCHOOL_INFORM;
                case 8:
                    return FILE_RES_TYPE_SCHOOL_HOMEWORK;
                case 9:
                    return FILE_RES_TYPE_SCHOOL_CLASS_PICS;
                case 10:
                    return FILE_RES_TYPE_SCHOOL_VIDEO_IMG;
                case 11:
                    return FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_PICS;
                case 12:
                    return FILE_RES_TYPE_SCHOOL_ZHANPING_PICS;
                case 39:
                    return FILE_RES_TYPE_PERMANENT;
                case 40:
                    return FILE_RES_TYPE_MICRO_COURSE;
                case 41:
                    return FILE_RES_TYPE_COURSE_VIDEO;
                case 42:
                    return FILE_RES_TYPE_COURSE_WARE;
                case 43:
                    return FILE_RES_TYPE_VIDEO;
                case 44:
                    return FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_VIDEO;
                case 69:
                    return FILE_RES_TYPE_RESOURCE;
                case 70:
                    return FILE_RES_TYPE_CHAT_IMG;
                case 71:
                    return FILE_RES_TYPE_CHAT_FILE;
                case 72:
                    return FILE_RES_TYPE_LITTLE_VIDEO;
                case 73:
                    return FILE_RES_TYPE_VOICE;
                case 74:
                    return FILE_RES_TYPE_EBOARD_BG;
                case 99:
                    return FILE_RES_TYPE_IMPERMANENCY;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<FILE_RES_TYPE> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(5);
        }

        public static FILE_RES_TYPE valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private FILE_RES_TYPE(int value) {
            this.value = value;
        }
    }

    public enum FILE_BELONG_TYPE implements ProtocolMessageEnum {
        FILE_BELONG_NONE(0),
        FILE_BELONG_USER(1),
        FILE_BELONG_GROUP(2),
        FILE_BELONG_ACTIVITY(3),
        FILE_BELONG_SCHOOL(4),
        FILE_BELONG_SCHOOL_CLASS(5),
        FILE_BELONG_EDU_BUREAU(6),
        FILE_BELONG_EDU_OFFICE(7),
        FILE_BELONG_DT(8),
        FILE_BELONG_EDU_CORP(9),
        UNRECOGNIZED(-1);

        public static final int FILE_BELONG_NONE_VALUE = 0;
        public static final int FILE_BELONG_USER_VALUE = 1;
        public static final int FILE_BELONG_GROUP_VALUE = 2;
        public static final int FILE_BELONG_ACTIVITY_VALUE = 3;
        public static final int FILE_BELONG_SCHOOL_VALUE = 4;
        public static final int FILE_BELONG_SCHOOL_CLASS_VALUE = 5;
        public static final int FILE_BELONG_EDU_BUREAU_VALUE = 6;
        public static final int FILE_BELONG_EDU_OFFICE_VALUE = 7;
        public static final int FILE_BELONG_DT_VALUE = 8;
        public static final int FILE_BELONG_EDU_CORP_VALUE = 9;
        private static final Internal.EnumLiteMap<FILE_BELONG_TYPE> internalValueMap = new Internal.EnumLiteMap<FILE_BELONG_TYPE>() {
            public FILE_BELONG_TYPE findValueByNumber(int number) {
                return FILE_BELONG_TYPE.forNumber(number);
            }
        };
        private static final FILE_BELONG_TYPE[] VALUES = values();
        private final int value;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }

        @Deprecated
        public static FILE_BELONG_TYPE valueOf(int value) {
            return forNumber(value);
        }

        public static FILE_BELONG_TYPE forNumber(int value) {
            switch (value) {
                case 0:
                    return FILE_BELONG_NONE;
                case 1:
                    return FILE_BELONG_USER;
                case 2:
                    return FILE_BELONG_GROUP;
                case 3:
                    return FILE_BELONG_ACTIVITY;
                case 4:
                    return FILE_BELONG_SCHOOL;
                case 5:
                    return FILE_BELONG_SCHOOL_CLASS;
                case 6:
                    return FILE_BELONG_EDU_BUREAU;
                case 7:
                    return FILE_BELONG_EDU_OFFICE;
                case 8:
                    return FILE_BELONG_DT;
                case 9:
                    return FILE_BELONG_EDU_CORP;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<FILE_BELONG_TYPE> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ClientConnCommon.getDescriptor().getEnumTypes().get(6);
        }

        public static FILE_BELONG_TYPE valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private FILE_BELONG_TYPE(int value) {
            this.value = value;
        }
    }

    public interface UserInfoOrBuilder extends MessageOrBuilder {
        int getCityid();

        String getCustomFace();

        ByteString getCustomFaceBytes();

        String getCustomFaceUrl();

        ByteString getCustomFaceUrlBytes();

        int getDefaultFace();

        int getEduLevel();

        long getEduid();

        boolean getIsEduManagement();

        boolean getIsOnline();

        boolean getIsResearcher();

        boolean getIsStudent();

        boolean getIsTeacher();

        String getMood();

        ByteString getMoodBytes();

        OS_TYPE getOs();

        int getOsValue();

        int getSchoolSection();

        long getSchoolid();

        USER_SEX getSex();

        int getSexValue();

        BELONG_UNIT_TYPE getUnitType();

        int getUnitTypeValue();

        long getUnitid();

        String getUnitname();

        ByteString getUnitnameBytes();

        long getUserid();

        String getUsername();

        ByteString getUsernameBytes();
    }

    public static final class UserInfo extends GeneratedMessageV3 implements UserInfoOrBuilder {
        public static final int USERID_FIELD_NUMBER = 1;
        public static final int USERNAME_FIELD_NUMBER = 2;
        public static final int CUSTOM_FACE_FIELD_NUMBER = 3;
        public static final int DEFAULT_FACE_FIELD_NUMBER = 4;
        public static final int SEX_FIELD_NUMBER = 5;
        public static final int MOOD_FIELD_NUMBER = 6;
        public static final int OS_FIELD_NUMBER = 7;
        public static final int IS_ONLINE_FIELD_NUMBER = 8;
        public static final int IS_STUDENT_FIELD_NUMBER = 9;
        public static final int IS_TEACHER_FIELD_NUMBER = 10;
        public static final int IS_RESEARCHER_FIELD_NUMBER = 11;
        public static final int CITYID_FIELD_NUMBER = 12;
        public static final int CUSTOM_FACE_URL_FIELD_NUMBER = 13;
        public static final int UNIT_TYPE_FIELD_NUMBER = 14;
        public static final int UNITID_FIELD_NUMBER = 15;
        public static final int UNITNAME_FIELD_NUMBER = 16;
        public static final int IS_EDU_MANAGEMENT_FIELD_NUMBER = 17;
        public static final int SCHOOLID_FIELD_NUMBER = 18;
        public static final int EDUID_FIELD_NUMBER = 19;
        public static final int EDU_LEVEL_FIELD_NUMBER = 20;
        public static final int SCHOOL_SECTION_FIELD_NUMBER = 21;
        private static final long serialVersionUID = 0L;
        private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
        private static final Parser<UserInfo> PARSER = new AbstractParser<UserInfo>() {
            public UserInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UserInfo(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private long userid_;
        private volatile Object username_;
        private volatile Object customFace_;
        private int defaultFace_;
        private int sex_;
        private volatile Object mood_;
        private int os_;
        private boolean isOnline_;
        private boolean isStudent_;
        private boolean isTeacher_;
        private boolean isResearcher_;
        private int cityid_;
        private volatile Object customFaceUrl_;
        private int unitType_;
        private long unitid_;
        private volatile Object unitname_;
        private boolean isEduManagement_;
        private long schoolid_;
        private long eduid_;
        private int eduLevel_;
        private int schoolSection_;

        private UserInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private UserInfo() {
            this.memoizedIsInitialized = -1;
            this.userid_ = 0;
            this.username_ = "";
            this.customFace_ = "";
            this.defaultFace_ = 0;
            this.sex_ = 0;
            this.mood_ = "";
            this.os_ = 0;
            this.isOnline_ = false;
            this.isStudent_ = false;
            this.isTeacher_ = false;
            this.isResearcher_ = false;
            this.cityid_ = 0;
            this.customFaceUrl_ = "";
            this.unitType_ = 0;
            this.unitid_ = 0;
            this.unitname_ = "";
            this.isEduManagement_ = false;
            this.schoolid_ = 0;
            this.eduid_ = 0;
            this.eduLevel_ = 0;
            this.schoolSection_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.userid_ = input.readInt64();
                                break;
                            case 18:
                                this.username_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                this.customFace_ = input.readStringRequireUtf8();
                                break;
                            case 32:
                                this.defaultFace_ = input.readInt32();
                                break;
                            case 40:
                                this.sex_ = input.readEnum();
                                break;
                            case 50:
                                this.mood_ = input.readStringRequireUtf8();
                                break;
                            case 56:
                                this.os_ = input.readEnum();
                                break;
                            case 64:
                                this.isOnline_ = input.readBool();
                                break;
                            case 72:
                                this.isStudent_ = input.readBool();
                                break;
                            case 80:
                                this.isTeacher_ = input.readBool();
                                break;
                            case 88:
                                this.isResearcher_ = input.readBool();
                                break;
                            case 96:
                                this.cityid_ = input.readInt32();
                                break;
                            case 106:
                                this.customFaceUrl_ = input.readStringRequireUtf8();
                                break;
                            case 112:
                                this.unitType_ = input.readEnum();
                                break;
                            case 120:
                                this.unitid_ = input.readInt64();
                                break;
                            case 130:
                                this.unitname_ = input.readStringRequireUtf8();
                                break;
                            case 136:
                                this.isEduManagement_ = input.readBool();
                                break;
                            case 144:
                                this.schoolid_ = input.readInt64();
                                break;
                            case 152:
                                this.eduid_ = input.readInt64();
                                break;
                            case 160:
                                this.eduLevel_ = input.readInt32();
                                break;
                            case 168:
                                this.schoolSection_ = input.readInt32();
                                break;
                            default:
                                if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ClientConnCommon.internal_static_cfwf_client_conn_common_UserInfo_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientConnCommon.internal_static_cfwf_client_conn_common_UserInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(UserInfo.class, Builder.class);
        }

        @Override
        public long getUserid() {
            return this.userid_;
        }

        @Override
        public String getUsername() {
            Object ref = this.username_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.username_ = s;
            return s;
        }

        @Override
        public ByteString getUsernameBytes() {
            Object ref = this.username_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.username_ = b;
            return b;
        }

        @Override
        public String getCustomFace() {
            Object ref = this.customFace_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.customFace_ = s;
            return s;
        }

        @Override
        public ByteString getCustomFaceBytes() {
            Object ref = this.customFace_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.customFace_ = b;
            return b;
        }

        @Override
        public int getDefaultFace() {
            return this.defaultFace_;
        }

        @Override
        public int getSexValue() {
            return this.sex_;
        }

        @Override
        public USER_SEX getSex() {
            USER_SEX result = USER_SEX.valueOf(this.sex_);
            return result == null ? USER_SEX.UNRECOGNIZED : result;
        }

        @Override
        public String getMood() {
            Object ref = this.mood_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.mood_ = s;
            return s;
        }

        @Override
        public ByteString getMoodBytes() {
            Object ref = this.mood_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.mood_ = b;
            return b;
        }

        @Override
        public int getOsValue() {
            return this.os_;
        }

        @Override
        public OS_TYPE getOs() {
            OS_TYPE result = OS_TYPE.valueOf(this.os_);
            return result == null ? OS_TYPE.UNRECOGNIZED : result;
        }

        @Override
        public boolean getIsOnline() {
            return this.isOnline_;
        }

        @Override
        public boolean getIsStudent() {
            return this.isStudent_;
        }

        @Override
        public boolean getIsTeacher() {
            return this.isTeacher_;
        }

        @Override
        public boolean getIsResearcher() {
            return this.isResearcher_;
        }

        @Override
        public int getCityid() {
            return this.cityid_;
        }

        @Override
        public String getCustomFaceUrl() {
            Object ref = this.customFaceUrl_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.customFaceUrl_ = s;
            return s;
        }

        @Override
        public ByteString getCustomFaceUrlBytes() {
            Object ref = this.customFaceUrl_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.customFaceUrl_ = b;
            return b;
        }

        @Override
        public int getUnitTypeValue() {
            return this.unitType_;
        }

        @Override
        public BELONG_UNIT_TYPE getUnitType() {
            BELONG_UNIT_TYPE result = BELONG_UNIT_TYPE.valueOf(this.unitType_);
            return result == null ? BELONG_UNIT_TYPE.UNRECOGNIZED : result;
        }

        @Override
        public long getUnitid() {
            return this.unitid_;
        }

        @Override
        public String getUnitname() {
            Object ref = this.unitname_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.unitname_ = s;
            return s;
        }

        @Override
        public ByteString getUnitnameBytes() {
            Object ref = this.unitname_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.unitname_ = b;
            return b;
        }

        @Override
        public boolean getIsEduManagement() {
            return this.isEduManagement_;
        }

        @Override
        public long getSchoolid() {
            return this.schoolid_;
        }

        @Override
        public long getEduid() {
            return this.eduid_;
        }

        @Override
        public int getEduLevel() {
            return this.eduLevel_;
        }

        @Override
        public int getSchoolSection() {
            return this.schoolSection_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userid_ != 0) {
                output.writeInt64(1, this.userid_);
            }
            if (!getUsernameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.username_);
            }
            if (!getCustomFaceBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.customFace_);
            }
            if (this.defaultFace_ != 0) {
                output.writeInt32(4, this.defaultFace_);
            }
            if (this.sex_ != USER_SEX.kUserSexNone.getNumber()) {
                output.writeEnum(5, this.sex_);
            }
            if (!getMoodBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 6, this.mood_);
            }
            if (this.os_ != OS_TYPE.kOsTypeNone.getNumber()) {
                output.writeEnum(7, this.os_);
            }
            if (this.isOnline_) {
                output.writeBool(8, this.isOnline_);
            }
            if (this.isStudent_) {
                output.writeBool(9, this.isStudent_);
            }
            if (this.isTeacher_) {
                output.writeBool(10, this.isTeacher_);
            }
            if (this.isResearcher_) {
                output.writeBool(11, this.isResearcher_);
            }
            if (this.cityid_ != 0) {
                output.writeInt32(12, this.cityid_);
            }
            if (!getCustomFaceUrlBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 13, this.customFaceUrl_);
            }
            if (this.unitType_ != BELONG_UNIT_TYPE.BELONG_UNIT_TYPE_NONE.getNumber()) {
                output.writeEnum(14, this.unitType_);
            }
            if (this.unitid_ != 0) {
                output.writeInt64(15, this.unitid_);
            }
            if (!getUnitnameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 16, this.unitname_);
            }
            if (this.isEduManagement_) {
                output.writeBool(17, this.isEduManagement_);
            }
            if (this.schoolid_ != 0) {
                output.writeInt64(18, this.schoolid_);
            }
            if (this.eduid_ != 0) {
                output.writeInt64(19, this.eduid_);
            }
            if (this.eduLevel_ != 0) {
                output.writeInt32(20, this.eduLevel_);
            }
            if (this.schoolSection_ != 0) {
                output.writeInt32(21, this.schoolSection_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.userid_ != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, this.userid_);
            }
            if (!getUsernameBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.username_);
            }
            if (!getCustomFaceBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.customFace_);
            }
            if (this.defaultFace_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(4, this.defaultFace_);
            }
            if (this.sex_ != USER_SEX.kUserSexNone.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(5, this.sex_);
            }
            if (!getMoodBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(6, this.mood_);
            }
            if (this.os_ != OS_TYPE.kOsTypeNone.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(7, this.os_);
            }
            if (this.isOnline_) {
                size2 += CodedOutputStream.computeBoolSize(8, this.isOnline_);
            }
            if (this.isStudent_) {
                size2 += CodedOutputStream.computeBoolSize(9, this.isStudent_);
            }
            if (this.isTeacher_) {
                size2 += CodedOutputStream.computeBoolSize(10, this.isTeacher_);
            }
            if (this.isResearcher_) {
                size2 += CodedOutputStream.computeBoolSize(11, this.isResearcher_);
            }
            if (this.cityid_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(12, this.cityid_);
            }
            if (!getCustomFaceUrlBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(13, this.customFaceUrl_);
            }
            if (this.unitType_ != BELONG_UNIT_TYPE.BELONG_UNIT_TYPE_NONE.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(14, this.unitType_);
            }
            if (this.unitid_ != 0) {
                size2 += CodedOutputStream.computeInt64Size(15, this.unitid_);
            }
            if (!getUnitnameBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(16, this.unitname_);
            }
            if (this.isEduManagement_) {
                size2 += CodedOutputStream.computeBoolSize(17, this.isEduManagement_);
            }
            if (this.schoolid_ != 0) {
                size2 += CodedOutputStream.computeInt64Size(18, this.schoolid_);
            }
            if (this.eduid_ != 0) {
                size2 += CodedOutputStream.computeInt64Size(19, this.eduid_);
            }
            if (this.eduLevel_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(20, this.eduLevel_);
            }
            if (this.schoolSection_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(21, this.schoolSection_);
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof UserInfo)) {
                return super.equals(obj);
            }
            UserInfo other = (UserInfo) obj;
            if (getUserid() == other.getUserid()
                    && getUsername().equals(other.getUsername())
                    && getCustomFace().equals(other.getCustomFace())
                    && getDefaultFace() == other.getDefaultFace()
                    && this.sex_ == other.sex_
                    && getMood().equals(other.getMood())
                    && this.os_ == other.os_
                    && getIsOnline() == other.getIsOnline()
                    && getIsStudent() == other.getIsStudent()
                    && getIsTeacher() == other.getIsTeacher()
                    && getIsResearcher() == other.getIsResearcher()
                    && getCityid() == other.getCityid()
                    && getCustomFaceUrl().equals(other.getCustomFaceUrl())
                    && this.unitType_ == other.unitType_
                    && getUnitid() == other.getUnitid()
                    && getUnitname().equals(other.getUnitname())
                    && getIsEduManagement() == other.getIsEduManagement()
                    && getSchoolid() == other.getSchoolid()
                    && getEduid() == other.getEduid()
                    && getEduLevel() == other.getEduLevel()
                    && getSchoolSection() == other.getSchoolSection()
                    && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = (hash * 37 + 1) * 53 + Internal.hashLong(getUserid());
            hash = (hash * 37 + 2) * 53 + getUsername().hashCode();
            hash = (hash * 37 + 3) * 53 + getCustomFace().hashCode();
            hash = (hash * 37 + 4) * 53 + getDefaultFace();
            hash = (hash * 37 + 5) * 53 + this.sex_;
            hash = (hash * 37 + 6) * 53 + getMood().hashCode();
            hash = (hash * 37 + 7) * 53 + this.os_;
            hash = (hash * 37 + 8) * 53 + Internal.hashBoolean(getIsOnline());
            hash = (hash * 37 + 9) * 53 + Internal.hashBoolean(getIsStudent());
            hash = (hash * 37 + 10) * 53 + Internal.hashBoolean(getIsTeacher());
            hash = (hash * 37 + 11) * 53 + Internal.hashBoolean(getIsResearcher());
            hash = (hash * 37 + 12) * 53 + getCityid();
            hash = (hash * 37 + 13) * 53 + getCustomFaceUrl().hashCode();
            hash = (hash * 37 + 14) * 53 + this.unitType_;
            hash = (hash * 37 + 15) * 53 + Internal.hashLong(getUnitid());
            hash = (hash * 37 + 16) * 53 + getUnitname().hashCode();
            hash = (hash * 37 + 17) * 53 + Internal.hashBoolean(getIsEduManagement());
            hash = (hash * 37 + 18) * 53 + Internal.hashLong(getSchoolid());
            hash = (hash * 37 + 19) * 53 + Internal.hashLong(getEduid());
            hash = (hash * 37 + 20) * 53 + getEduLevel();
            hash = (hash * 37 + 21) * 53 + getSchoolSection();
            hash = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static UserInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data);
        }

        public static UserInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data);
        }

        public static UserInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data);
        }

        public static UserInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserInfo parseFrom(InputStream input) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UserInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static UserInfo parseDelimitedFrom(InputStream input) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static UserInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static UserInfo parseFrom(CodedInputStream input) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (UserInfo) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserInfo> parser() {
            return PARSER;
        }

        public Parser<UserInfo> getParserForType() {
            return PARSER;
        }

        public UserInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UserInfoOrBuilder {
            private long userid_;
            private Object username_;
            private Object customFace_;
            private int defaultFace_;
            private int sex_;
            private Object mood_;
            private int os_;
            private boolean isOnline_;
            private boolean isStudent_;
            private boolean isTeacher_;
            private boolean isResearcher_;
            private int cityid_;
            private Object customFaceUrl_;
            private int unitType_;
            private long unitid_;
            private Object unitname_;
            private boolean isEduManagement_;
            private long schoolid_;
            private long eduid_;
            private int eduLevel_;
            private int schoolSection_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ClientConnCommon.internal_static_cfwf_client_conn_common_UserInfo_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClientConnCommon.internal_static_cfwf_client_conn_common_UserInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(UserInfo.class, Builder.class);
            }

            private Builder() {
                this.username_ = "";
                this.customFace_ = "";
                this.sex_ = 0;
                this.mood_ = "";
                this.os_ = 0;
                this.customFaceUrl_ = "";
                this.unitType_ = 0;
                this.unitname_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.username_ = "";
                this.customFace_ = "";
                this.sex_ = 0;
                this.mood_ = "";
                this.os_ = 0;
                this.customFaceUrl_ = "";
                this.unitType_ = 0;
                this.unitname_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = UserInfo.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.userid_ = 0;
                this.username_ = "";
                this.customFace_ = "";
                this.defaultFace_ = 0;
                this.sex_ = 0;
                this.mood_ = "";
                this.os_ = 0;
                this.isOnline_ = false;
                this.isStudent_ = false;
                this.isTeacher_ = false;
                this.isResearcher_ = false;
                this.cityid_ = 0;
                this.customFaceUrl_ = "";
                this.unitType_ = 0;
                this.unitid_ = 0;
                this.unitname_ = "";
                this.isEduManagement_ = false;
                this.schoolid_ = 0;
                this.eduid_ = 0;
                this.eduLevel_ = 0;
                this.schoolSection_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ClientConnCommon.internal_static_cfwf_client_conn_common_UserInfo_descriptor;
            }

            public UserInfo getDefaultInstanceForType() {
                return UserInfo.getDefaultInstance();
            }

            public UserInfo build() {
                UserInfo result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public UserInfo buildPartial() {
                UserInfo result = new UserInfo(this);
                result.userid_ = this.userid_;
                result.username_ = this.username_;
                result.customFace_ = this.customFace_;
                result.defaultFace_ = this.defaultFace_;
                result.sex_ = this.sex_;
                result.mood_ = this.mood_;
                result.os_ = this.os_;
                result.isOnline_ = this.isOnline_;
                result.isStudent_ = this.isStudent_;
                result.isTeacher_ = this.isTeacher_;
                result.isResearcher_ = this.isResearcher_;
                result.cityid_ = this.cityid_;
                result.customFaceUrl_ = this.customFaceUrl_;
                result.unitType_ = this.unitType_;
                result.unitid_ = this.unitid_;
                result.unitname_ = this.unitname_;
                result.isEduManagement_ = this.isEduManagement_;
                result.schoolid_ = this.schoolid_;
                result.eduid_ = this.eduid_;
                result.eduLevel_ = this.eduLevel_;
                result.schoolSection_ = this.schoolSection_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof UserInfo) {
                    return mergeFrom((UserInfo) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(UserInfo other) {
                if (other == UserInfo.getDefaultInstance()) {
                    return this;
                }
                if (other.getUserid() != 0) {
                    setUserid(other.getUserid());
                }
                if (!other.getUsername().isEmpty()) {
                    this.username_ = other.username_;
                    onChanged();
                }
                if (!other.getCustomFace().isEmpty()) {
                    this.customFace_ = other.customFace_;
                    onChanged();
                }
                if (other.getDefaultFace() != 0) {
                    setDefaultFace(other.getDefaultFace());
                }
                if (other.sex_ != 0) {
                    setSexValue(other.getSexValue());
                }
                if (!other.getMood().isEmpty()) {
                    this.mood_ = other.mood_;
                    onChanged();
                }
                if (other.os_ != 0) {
                    setOsValue(other.getOsValue());
                }
                if (other.getIsOnline()) {
                    setIsOnline(other.getIsOnline());
                }
                if (other.getIsStudent()) {
                    setIsStudent(other.getIsStudent());
                }
                if (other.getIsTeacher()) {
                    setIsTeacher(other.getIsTeacher());
                }
                if (other.getIsResearcher()) {
                    setIsResearcher(other.getIsResearcher());
                }
                if (other.getCityid() != 0) {
                    setCityid(other.getCityid());
                }
                if (!other.getCustomFaceUrl().isEmpty()) {
                    this.customFaceUrl_ = other.customFaceUrl_;
                    onChanged();
                }
                if (other.unitType_ != 0) {
                    setUnitTypeValue(other.getUnitTypeValue());
                }
                if (other.getUnitid() != 0) {
                    setUnitid(other.getUnitid());
                }
                if (!other.getUnitname().isEmpty()) {
                    this.unitname_ = other.unitname_;
                    onChanged();
                }
                if (other.getIsEduManagement()) {
                    setIsEduManagement(other.getIsEduManagement());
                }
                if (other.getSchoolid() != 0) {
                    setSchoolid(other.getSchoolid());
                }
                if (other.getEduid() != 0) {
                    setEduid(other.getEduid());
                }
                if (other.getEduLevel() != 0) {
                    setEduLevel(other.getEduLevel());
                }
                if (other.getSchoolSection() != 0) {
                    setSchoolSection(other.getSchoolSection());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UserInfo parsedMessage = null;
                try {
                    parsedMessage = (UserInfo) UserInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UserInfo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Merge whatever was read, even when parsing failed part-way
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public long getUserid() {
                return this.userid_;
            }

            public Builder setUserid(long value) {
                this.userid_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserid() {
                this.userid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getUsername() {
                Object ref = this.username_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.username_ = s;
                return s;
            }

            @Override
            public ByteString getUsernameBytes() {
                Object ref = this.username_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.username_ = b;
                return b;
            }

            public Builder setUsername(String value) {
                if (value != null) {
                    this.username_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearUsername() {
                this.username_ = UserInfo.getDefaultInstance().getUsername();
                onChanged();
                return this;
            }

            public Builder setUsernameBytes(ByteString value) {
                if (value != null) {
                    UserInfo.checkByteStringIsUtf8(value);
                    this.username_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getCustomFace() {
                Object ref = this.customFace_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.customFace_ = s;
                return s;
            }

            @Override
            public ByteString getCustomFaceBytes() {
                Object ref = this.customFace_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.customFace_ = b;
                return b;
            }

            public Builder setCustomFace(String value) {
                if (value != null) {
                    this.customFace_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearCustomFace() {
                this.customFace_ = UserInfo.getDefaultInstance().getCustomFace();
                onChanged();
                return this;
            }

            public Builder setCustomFaceBytes(ByteString value) {
                if (value != null) {
                    UserInfo.checkByteStringIsUtf8(value);
                    this.customFace_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public int getDefaultFace() {
                return this.defaultFace_;
            }

            public Builder setDefaultFace(int value) {
                this.defaultFace_ = value;
                onChanged();
                return this;
            }

            public Builder clearDefaultFace() {
                this.defaultFace_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getSexValue() {
                return this.sex_;
            }

            public Builder setSexValue(int value) {
                this.sex_ = value;
                onChanged();
                return this;
            }

            @Override
            public USER_SEX getSex() {
                USER_SEX result = USER_SEX.valueOf(this.sex_);
                return result == null ? USER_SEX.UNRECOGNIZED : result;
            }

            public Builder setSex(USER_SEX value) {
                if (value != null) {
                    this.sex_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearSex() {
                this.sex_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getMood() {
                Object ref = this.mood_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.mood_ = s;
                return s;
            }

            @Override
            public ByteString getMoodBytes() {
                Object ref = this.mood_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.mood_ = b;
                return b;
            }

            public Builder setMood(String value) {
                if (value != null) {
                    this.mood_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearMood() {
                this.mood_ = UserInfo.getDefaultInstance().getMood();
                onChanged();
                return this;
            }

            public Builder setMoodBytes(ByteString value) {
                if (value != null) {
                    UserInfo.checkByteStringIsUtf8(value);
                    this.mood_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public int getOsValue() {
                return this.os_;
            }

            public Builder setOsValue(int value) {
                this.os_ = value;
                onChanged();
                return this;
            }

            @Override
            public OS_TYPE getOs() {
                OS_TYPE result = OS_TYPE.valueOf(this.os_);
                return result == null ? OS_TYPE.UNRECOGNIZED : result;
            }

            public Builder setOs(OS_TYPE value) {
                if (value != null) {
                    this.os_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearOs() {
                this.os_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsOnline() {
                return this.isOnline_;
            }

            public Builder setIsOnline(boolean value) {
                this.isOnline_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsOnline() {
                this.isOnline_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsStudent() {
                return this.isStudent_;
            }

            public Builder setIsStudent(boolean value) {
                this.isStudent_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsStudent() {
                this.isStudent_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsTeacher() {
                return this.isTeacher_;
            }

            public Builder setIsTeacher(boolean value) {
                this.isTeacher_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsTeacher() {
                this.isTeacher_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsResearcher() {
                return this.isResearcher_;
            }

            public Builder setIsResearcher(boolean value) {
                this.isResearcher_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsResearcher() {
                this.isResearcher_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getCityid() {
                return this.cityid_;
            }

            public Builder setCityid(int value) {
                this.cityid_ = value;
                onChanged();
                return this;
            }

            public Builder clearCityid() {
                this.cityid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getCustomFaceUrl() {
                Object ref = this.customFaceUrl_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.customFaceUrl_ = s;
                return s;
            }

            @Override
            public ByteString getCustomFaceUrlBytes() {
                Object ref = this.customFaceUrl_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.customFaceUrl_ = b;
                return b;
            }

            public Builder setCustomFaceUrl(String value) {
                if (value != null) {
                    this.customFaceUrl_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearCustomFaceUrl() {
                this.customFaceUrl_ = UserInfo.getDefaultInstance().getCustomFaceUrl();
                onChanged();
                return this;
            }

            public Builder setCustomFaceUrlBytes(ByteString value) {
                if (value != null) {
                    UserInfo.checkByteStringIsUtf8(value);
                    this.customFaceUrl_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public int getUnitTypeValue() {
                return this.unitType_;
            }

            public Builder setUnitTypeValue(int value) {
                this.unitType_ = value;
                onChanged();
                return this;
            }

            @Override
            public BELONG_UNIT_TYPE getUnitType() {
                BELONG_UNIT_TYPE result = BELONG_UNIT_TYPE.valueOf(this.unitType_);
                return result == null ? BELONG_UNIT_TYPE.UNRECOGNIZED : result;
            }

            public Builder setUnitType(BELONG_UNIT_TYPE value) {
                if (value != null) {
                    this.unitType_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearUnitType() {
                this.unitType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getUnitid() {
                return this.unitid_;
            }

            public Builder setUnitid(long value) {
                this.unitid_ = value;
                onChanged();
                return this;
            }

            public Builder clearUnitid() {
                this.unitid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getUnitname() {
                Object ref = this.unitname_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.unitname_ = s;
                return s;
            }

            @Override
            public ByteString getUnitnameBytes() {
                Object ref = this.unitname_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.unitname_ = b;
                return b;
            }

            public Builder setUnitname(String value) {
                if (value != null) {
                    this.unitname_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearUnitname() {
                this.unitname_ = UserInfo.getDefaultInstance().getUnitname();
                onChanged();
                return this;
            }

            public Builder setUnitnameBytes(ByteString value) {
                if (value != null) {
                    UserInfo.checkByteStringIsUtf8(value);
                    this.unitname_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public boolean getIsEduManagement() {
                return this.isEduManagement_;
            }

            public Builder setIsEduManagement(boolean value) {
                this.isEduManagement_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsEduManagement() {
                this.isEduManagement_ = false;
                onChanged();
                return this;
            }

            @Override
            public long getSchoolid() {
                return this.schoolid_;
            }

            public Builder setSchoolid(long value) {
                this.schoolid_ = value;
                onChanged();
                return this;
            }

            public Builder clearSchoolid() {
                this.schoolid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getEduid() {
                return this.eduid_;
            }

            public Builder setEduid(long value) {
                this.eduid_ = value;
                onChanged();
                return this;
            }

            public Builder clearEduid() {
                this.eduid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getEduLevel() {
                return this.eduLevel_;
            }

            public Builder setEduLevel(int value) {
                this.eduLevel_ = value;
                onChanged();
                return this;
            }

            public Builder clearEduLevel() {
                this.eduLevel_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getSchoolSection() {
                return this.schoolSection_;
            }

            public Builder setSchoolSection(int value) {
                this.schoolSection_ = value;
                onChanged();
                return this;
            }

            public Builder clearSchoolSection() {
                this.schoolSection_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }
    }

    private static final Descriptors.Descriptor internal_static_cfwf_client_conn_common_UserInfo_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_cfwf_client_conn_common_UserInfo_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n\u0018client_conn_common.proto\u0012\u0017cfwf.client_conn.common\"\u0085\u0004\n\bUserInfo\u0012\u000e\n\u0006userid\u0018\u0001 \u0001(\u0003\u0012\u0010\n\busername\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bcustom_face\u0018\u0003 \u0001(\t\u0012\u0014\n\fdefault_face\u0018\u0004 \u0001(\u0005\u0012.\n\u0003sex\u0018\u0005 \u0001(\u000e2!.cfwf.client_conn.common.USER_SEX\u0012\f\n\u0004mood\u0018\u0006 \u0001(\t\u0012,\n\u0002os\u0018\u0007 \u0001(\u000e2 .cfwf.client_conn.common.OS_TYPE\u0012\u0011\n\tis_online\u0018\b \u0001(\b\u0012\u0012\n\nis_student\u0018\t \u0001(\b\u0012\u0012\n\nis_teacher\u0018\n \u0001(\b\u0012\u0015\n\ris_researcher\u0018\u000b \u0001(\b\u0012\u000e\n\u0006cityid\u0018\f \u0001(\u0005\u0012\u0017\n\u000fcustom_face_url\u0018\r \u0001(\t\u0012<\n\tunit_type\u0018\u000e \u0001(\u000e2).cfwf.client_conn.common.BELONG_UNIT_TYPE\u0012\u000e\n\u0006unitid\u0018\u000f \u0001(\u0003\u0012\u0010\n\bunitname\u0018\u0010 \u0001(\t\u0012\u0019\n\u0011is_edu_management\u0018\u0011 \u0001(\b\u0012\u0010\n\bschoolid\u0018\u0012 \u0001(\u0003\u0012\r\n\u0005eduid\u0018\u0013 \u0001(\u0003\u0012\u0011\n\tedu_level\u0018\u0014 \u0001(\u0005\u0012\u0016\n\u000eschool_section\u0018\u0015 \u0001(\u0005*t\n\u0011DEFULT_CMD_RESULT\u0012\u0012\n\u000ekCmdResultNone\u0010\u0000\u0012\u0015\n\u0011kCmdResultSuccess\u0010\u0001\u0012\u001a\n\u0016kCmdResultServiceError\u0010\u0002\u0012\u0018\n\u0014kCmdResultInputError\u0010\u0003*?\n\bUSER_SEX\u0012\u0010\n\fkUserSexNone\u0010\u0000\u0012\u0010\n\fkUserSexGirl\u0010\u0001\u0012\u000f\n\u000bkUserSexBoy\u0010\u0002*M\n\u0007OS_TYPE\u0012\u000f\n\u000bkOsTypeNone\u0010\u0000\u0012\r\n\tkOsTypePC\u0010\u0001\u0012\u0012\n\u000ekOsTypeAndroid\u0010\u0002\u0012\u000e\n\nkOsTypeIos\u0010\u0003*\u008e\u0001\n\u0010BELONG_UNIT_TYPE\u0012\u0019\n\u0015BELONG_UNIT_TYPE_NONE\u0010\u0000\u0012\u001b\n\u0017BELONG_UNIT_TYPE_SCHOOL\u0010\u0001\u0012\u001f\n\u001bBELONG_UNIT_TYPE_EDU_BUREAU\u0010\u0002\u0012!\n\u001dBELONG_UNIT_TYPE_TEACH_OFFICE\u0010\u0003*m\n\u0014CLIENT_CONN_CMDGROUP\u0012\u001b\n\u0017kClientConnCmdGroupBase\u0010\u0000\u0012\u0019\n\u0015kClientConnCmdGroupIM\u0010\u0001\u0012\u001d\n\u0019kClientConnCmdGroupSchool\u0010\u0002*\u00d0\u0006\n\rFILE_RES_TYPE\u0012\u0016\n\u0012FILE_RES_TYPE_NONE\u0010\u0000\u0012\u001b\n\u0017FILE_RES_TYPE_USER_FACE\u0010\u0001\u0012\u001d\n\u0019FILE_RES_TYPE_USER_PHOTOS\u0010\u0002\u0012\u001d\n\u0019FILE_RES_TYPE_COVER_IMAGE\u0010\u0003\u0012\u001c\n\u0018FILE_RES_TYPE_TIKU_IMAGE\u0010\u0004\u0012\u001c\n\u0018FILE_RES_TYPE_NEWS_IMAGE\u0010\u0005\u0012\u001e\n\u001aFILE_RES_TYPE_SCHOOL_FILES\u0010\u0006\u0012\u001f\n\u001bFILE_RES_TYPE_SCHOOL_INFORM\u0010\u0007\u0012!\n\u001dFILE_RES_TYPE_SCHOOL_HOMEWORK\u0010\b\u0012#\n\u001fFILE_RES_TYPE_SCHOOL_CLASS_PICS\u0010\t\u0012\"\n\u001eFILE_RES_TYPE_SCHOOL_VIDEO_IMG\u0010\n\u0012,\n(FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_PICS\u0010\u000b\u0012&\n\"FILE_RES_TYPE_SCHOOL_ZHANPING_PICS\u0010\f\u0012\u001b\n\u0017FILE_RES_TYPE_PERMANENT\u0010'\u0012\u001e\n\u001aFILE_RES_TYPE_MICRO_COURSE\u0010(\u0012\u001e\n\u001aFILE_RES_TYPE_COURSE_VIDEO\u0010)\u0012\u001d\n\u0019FILE_RES_TYPE_COURSE_WARE\u0010*\u0012\u0017\n\u0013FILE_RES_TYPE_VIDEO\u0010+\u0012-\n)FILE_RES_TYPE_SCHOOL_CLASS_ACTIVITY_VIDEO\u0010,\u0012\u001a\n\u0016FILE_RES_TYPE_RESOURCE\u0010E\u0012\u001a\n\u0016FILE_RES_TYPE_CHAT_IMG\u0010F\u0012\u001b\n\u0017FILE_RES_TYPE_CHAT_FILE\u0010G\u0012\u001e\n\u001aFILE_RES_TYPE_LITTLE_VIDEO\u0010H\u0012\u0017\n\u0013FILE_RES_TYPE_VOICE\u0010I\u0012\u001b\n\u0017FILE_RES_TYPE_EBOARD_BG\u0010J\u0012\u001e\n\u001aFILE_RES_TYPE_IMPERMANENCY\u0010c*\u008b\u0002\n\u0010FILE_BELONG_TYPE\u0012\u0014\n\u0010FILE_BELONG_NONE\u0010\u0000\u0012\u0014\n\u0010FILE_BELONG_USER\u0010\u0001\u0012\u0015\n\u0011FILE_BELONG_GROUP\u0010\u0002\u0012\u0018\n\u0014FILE_BELONG_ACTIVITY\u0010\u0003\u0012\u0016\n\u0012FILE_BELONG_SCHOOL\u0010\u0004\u0012\u001c\n\u0018FILE_BELONG_SCHOOL_CLASS\u0010\u0005\u0012\u001a\n\u0016FILE_BELONG_EDU_BUREAU\u0010\u0006\u0012\u001a\n\u0016FILE_BELONG_EDU_OFFICE\u0010\u0007\u0012\u0012\n\u000eFILE_BELONG_DT\u0010\b\u0012\u0018\n\u0014FILE_BELONG_EDU_CORP\u0010\tB;\n\u001acom.cfwf.cb.business_protoB\u0010ClientConnCommon\u00a2\u0002\nConnCommonb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                ClientConnCommon.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_cfwf_client_conn_common_UserInfo_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_cfwf_client_conn_common_UserInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_cfwf_client_conn_common_UserInfo_descriptor, new String[]{"Userid", "Username", "CustomFace", "DefaultFace", "Sex", "Mood", "Os", "IsOnline", "IsStudent", "IsTeacher", "IsResearcher", "Cityid", "CustomFaceUrl", "UnitType", "Unitid", "Unitname", "IsEduManagement", "Schoolid", "Eduid", "EduLevel", "SchoolSection"});
    }
}
