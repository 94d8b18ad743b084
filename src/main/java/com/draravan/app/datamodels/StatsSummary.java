/*
 * Groups the parts of a statistics summary: the top senders and receivers, a recognition overview,
 * and the top company tags and skills. The fields use snake_case names with no annotations, while
 * the accessors use camelCase. Any reflection-based reader therefore matches the field names, not
 * the accessor names, so renaming a field changes what it binds to.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class StatsSummary implements Serializable {

    /**
     * Senders and receivers share one element type, so the same code can display either list.
     */
    private ArrayList<TopSendersOrReceiversData> top_senders;
    private ArrayList<TopSendersOrReceiversData> top_receivers;
    private RecognitionOverview recognition_overview;
    /**
     * Tags and skills also share one element type, TopCompanyOrSkillTag.
     */
    private ArrayList<TopCompanyOrSkillTag> top_company_tags;
    private ArrayList<TopCompanyOrSkillTag> top_company_skills;


    public ArrayList<TopSendersOrReceiversData> getTopSenders() {
        return top_senders;
    }

    public void setTopSenders(ArrayList<TopSendersOrReceiversData> top_senders) {
        this.top_senders = top_senders;
    }

    public ArrayList<TopSendersOrReceiversData> getTopReceivers() {
        return top_receivers;
    }

    public void setTopReceivers(ArrayList<TopSendersOrReceiversData> top_receivers) {
        this.top_receivers = top_receivers;
    }

    public RecognitionOverview getRecognitionOverview() {
        return recognition_overview;
    }

    public void setRecognitionOverview(RecognitionOverview recognition_overview) {
        this.recognition_overview = recognition_overview;
    }

    public ArrayList<TopCompanyOrSkillTag> getTopCompanyTags() {
        return top_company_tags;
    }

    public void setTopCompanyTags(ArrayList<TopCompanyOrSkillTag> top_company_tags) {
        this.top_company_tags = top_company_tags;
    }

    public ArrayList<TopCompanyOrSkillTag> getTopCompanySkills() {
        return top_company_skills;
    }

    public void setTopCompanySkills(ArrayList<TopCompanyOrSkillTag> top_company_skills) {
        this.top_company_skills = top_company_skills;
    }
}
