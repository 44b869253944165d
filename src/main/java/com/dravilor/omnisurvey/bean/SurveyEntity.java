package com.dravilor.omnisurvey.bean;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SurveyEntity implements Serializable {
    @Id(autoincrement = true)
    private Long id;
    private static final long serialVersionUID = 12312L;
    private String name;
    private String url;
    private boolean isCachingSuccessful;
    private boolean isSynced;

    private String limesSurveyProperties;
    private String rpcUrl;
    private String adminUsername;
    private String adminPassword;
    private String surveySid;
    private String altSchema;
    private String uploadUrl;

    private String userId;
    private boolean isFileSurvey;
    private int syncedCount;
    private boolean isAutoSync;
    private boolean isActive;

    private boolean isGroupByGroup;

    private boolean deleteSyncedResponse;
    private boolean autoRestartSurvey;
    private boolean canBack;

    private boolean isAutoFillAnswer;

    private String type;



    @Generated(hash = 1693643754)
    public SurveyEntity(Long id, String name, String url,
            boolean isCachingSuccessful, boolean isSynced,
            String limesSurveyProperties, String rpcUrl, String adminUsername,
            String adminPassword, String surveySid, String altSchema,
            String uploadUrl, String userId, boolean isFileSurvey,
            int syncedCount, boolean isAutoSync, boolean isActive,
            boolean isGroupByGroup, boolean deleteSyncedResponse,
            boolean autoRestartSurvey, boolean canBack, boolean isAutoFillAnswer,
            String type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.isCachingSuccessful = isCachingSuccessful;
        this.isSynced = isSynced;
        this.limesSurveyProperties = limesSurveyProperties;
        this.rpcUrl = rpcUrl;
        this.adminUsername = adminUsername;
        this.adminPassword = adminPassword;
        this.surveySid = surveySid;
        this.altSchema = altSchema;
        this.uploadUrl = uploadUrl;
        this.userId = userId;
        this.isFileSurvey = isFileSurvey;
        this.syncedCount = syncedCount;
        this.isAutoSync = isAutoSync;
        this.isActive = isActive;
        this.isGroupByGroup = isGroupByGroup;
        this.deleteSyncedResponse = deleteSyncedResponse;
        this.autoRestartSurvey = autoRestartSurvey;
        this.canBack = canBack;
        this.isAutoFillAnswer = isAutoFillAnswer;
        this.type = type;
    }

    @Generated(hash = 1466627587)
    public SurveyEntity() {
    }

    public String getAdminPassword() {
        return this.adminPassword;
    }

    public String getAdminUsername() {
        return this.adminUsername;
    }

    public String getAltSchema() {
        return this.altSchema;
    }

    public boolean getAutoRestartSurvey() {
        return this.autoRestartSurvey;
    }

    public boolean getCanBack() {
        return this.canBack;
    }

    public boolean getDeleteSyncedResponse() {
        return this.deleteSyncedResponse;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public boolean getIsAutoFillAnswer() {
        return this.isAutoFillAnswer;
    }

    public boolean getIsAutoSync() {
        return this.isAutoSync;
    }

    public boolean getIsCachingSuccessful() {
        return this.isCachingSuccessful;
    }

    public boolean getIsFileSurvey() {
        return this.isFileSurvey;
    }

    public boolean getIsGroupByGroup() {
        return this.isGroupByGroup;
    }

    public boolean getIsSynced() {
        return this.isSynced;
    }

    public String getLimesSurveyProperties() {
        return this.limesSurveyProperties;
    }

    public String getName() {
        return this.name;
    }

    public String getRpcUrl() {
        return this.rpcUrl;
    }

    public String getSurveySid() {
        return this.surveySid;
    }

    public int getSyncedCount() {
        return this.syncedCount;
    }

    public String getType() {
        return this.type;
    }

    public String getUploadUrl() {
        return this.uploadUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public void setAltSchema(String altSchema) {
        this.altSchema = altSchema;
    }

    public void setAutoRestartSurvey(boolean autoRestartSurvey) {
        this.autoRestartSurvey = autoRestartSurvey;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public void setDeleteSyncedResponse(boolean deleteSyncedResponse) {
        this.deleteSyncedResponse = deleteSyncedResponse;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsAutoFillAnswer(boolean isAutoFillAnswer) {
        this.isAutoFillAnswer = isAutoFillAnswer;
    }

    public void setIsAutoSync(boolean isAutoSync) {
        this.isAutoSync = isAutoSync;
    }

    public void setIsCachingSuccessful(boolean isCachingSuccessful) {
        this.isCachingSuccessful = isCachingSuccessful;
    }

    public void setIsFileSurvey(boolean isFileSurvey) {
        this.isFileSurvey = isFileSurvey;
    }

    public void setIsGroupByGroup(boolean isGroupByGroup) {
        this.isGroupByGroup = isGroupByGroup;
    }

    public void setIsSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    public void setLimesSurveyProperties(String limesSurveyProperties) {
        this.limesSurveyProperties = limesSurveyProperties;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRpcUrl(String rpcUrl) {
        this.rpcUrl = rpcUrl;
    }

    public void setSurveySid(String surveySid) {
        this.surveySid = surveySid;
    }

    public void setSyncedCount(int syncedCount) {
        this.syncedCount = syncedCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
