package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The company as returned by GET /company and GET /companies/{id}?expand[]=settings or
 * ?expand[]=custom_theme. It is also stored whole as Gson JSON in the preferences and read back,
 * so every field keeps its annotation for the round trip. The expanded parts (settings,
 * custom_theme) are null when not asked for.
 */
public class CompanyDataModel {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("subdomain")
    private String subdomain;
    @SerializedName("program_name")
    private String program_name;
    @SerializedName("custom_eula_message")
    private String customEulaMessage;
    @SerializedName("custom_at_message")
    private String customATMessage;
    @SerializedName("settings")
    private SettingsDataModel settingsDataModel;
    @SerializedName("custom_theme")
    private CustomTheme customTheme;
    @SerializedName("address")
    private CompanyAddressDataModel companyAddressDataModel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public String getProgram_name() {
        return program_name;
    }

    public String getCustomEulaMessage() {
        return customEulaMessage;
    }

    public String getCustomATMessage() {
        return customATMessage;
    }

    public SettingsDataModel getSettingsDataModel() {
        return settingsDataModel;
    }

    public CustomTheme getCustomTheme() {
        return customTheme;
    }

    public CompanyAddressDataModel getCompanyAddressDataModel() {
        return companyAddressDataModel;
    }

    /**
     * The company's colours, each "#rrggbb" (they go through Color.parseColor).
     */
    public static class CustomTheme {

        @SerializedName("primary_color")
        private String primary_color;
        @SerializedName("secondary_color")
        private String secondary_color;

        public String getPrimary_color() {
            return primary_color;
        }

        public String getSecondary_color() {
            return secondary_color;
        }
    }
}
