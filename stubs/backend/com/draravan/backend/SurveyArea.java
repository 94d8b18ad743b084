// Stands in for the backend's surveys: invites and completed lists, a survey, its answers and results.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.draravan.backend.BackendServer.*;

/**
 * The survey calls of SurveyWsImplV2, in the shapes SurveysListV2 and SurveyV2 read. A survey is
 * open to a user when it is active and its audience is "all" or lists the user; it is completed for
 * a user once the user's response is in "responses". Results are computed from the responses held.
 */
class SurveyArea implements BackendServer.Area {

    /** The longest free-text answer (has_long_answer raises it), "other" text and pulse comment the app lets through. */
    static final int TEXT_LIMIT = 300;
    static final int LONG_TEXT_LIMIT = 4000;
    static final int COMMENT_LIMIT = 1000;

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/v3r1/surveys", this::surveys);
        s.api("GET", "/api/v3r1/surveys/{id}", this::survey);
        s.api("POST", "/api/v3r1/surveys/{id}/answers", this::answer);
    }

    /** status=invited|completed, page (0 is page 1), per_page; newest first; the "surveys" list is always there. */
    private Res surveys(Req r) {
        String status = r.query("status") == null ? "invited" : r.query("status");
        if (!status.equals("invited") && !status.equals("completed")) {
            return error(422, "status must be invited or completed");
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject survey : objects(s.list("surveys"))) {
            boolean answered = response(survey, r.userId()) != null;
            if (status.equals("completed") ? answered : !answered && open(survey, r.userId())) {
                matching.add(survey);
            }
        }
        matching.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        int page = r.queryInt("page", 1);
        int perPage = r.queryInt("per_page", 10);
        JsonArray out = new JsonArray();
        for (JsonObject survey : page(matching, page, perPage)) {
            out.add(surveyJson(survey, r.userId(), false));
        }
        return ok(obj("meta", obj("pagination", pagination(page, perPage, matching.size())), "surveys", out));
    }

    /** One survey, with its results once this user has answered it. */
    private Res survey(Req r) {
        JsonObject survey = s.find("surveys", r.param("id"));
        boolean answered = survey != null && response(survey, r.userId()) != null;
        if (survey == null || !answered && !open(survey, r.userId())) {
            return error(404, "Survey not found");
        }
        return ok(surveyJson(survey, r.userId(), answered));
    }

    /**
     * {"answers":[{"question_id":..,"text"|"other_text":..}, ...], "comment":..}: one answer to each
     * question, checked against the question's kind. A repeated post (Volley retries) gets the
     * survey back unchanged.
     */
    private Res answer(Req r) {
        JsonObject survey = s.find("surveys", r.param("id"));
        if (survey == null || response(survey, r.userId()) == null && !invited(survey, r.userId())) {
            return error(404, "Survey not found");
        }
        if (response(survey, r.userId()) != null) {
            return ok(surveyJson(survey, r.userId(), true));
        }
        if (!"active".equals(str(survey, "status"))) {
            return error(422, "This survey is closed");
        }
        JsonElement given = r.json().get("answers");
        if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
            return error(422, "answers can't be blank");
        }
        List<JsonObject> questions = objects(survey.getAsJsonArray("questions"));
        Map<String, JsonObject> answers = new LinkedHashMap<>();
        for (JsonElement e : given.getAsJsonArray()) {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject q = null;
            for (JsonObject candidate : questions) {
                if (str(candidate, "id").equals(str(a, "question_id"))) {
                    q = candidate;
                }
            }
            if (q == null || answers.containsKey(str(q, "id"))) {
                return error(422, "Each answer must be to a different question of this survey");
            }
            String problem = check(survey, q, a);
            if (problem != null) {
                return error(422, problem);
            }
            answers.put(str(q, "id"), a.has("other_text") ? obj("question_id", str(q, "id"), "other_text", str(a, "other_text"))
                    : obj("question_id", str(q, "id"), "text", str(a, "text")));
        }
        if (answers.size() != questions.size()) {
            return error(422, "Every question must be answered");
        }
        String comment = str(r.json(), "comment");
        if (comment != null && !comment.trim().isEmpty() && !bool(survey, "permit_comments")) {
            return error(422, "This survey takes no comments");
        }
        if (comment != null && comment.length() > COMMENT_LIMIT) {
            return error(422, "The comment is longer than " + COMMENT_LIMIT + " characters");
        }
        survey.getAsJsonArray("responses").add(obj("user_id", r.userId(), "answers", new ArrayList<>(answers.values()),
                "comment", comment, "created_at", now()));
        return json(201, surveyJson(survey, r.userId(), true));
    }

    /** Why one answer does not fit its question, or null: free text within its limit, "other" text where allowed, else one of the choices. */
    private static String check(JsonObject survey, JsonObject q, JsonObject a) {
        List<String> values = strings(q, "possible_values");
        if (a.has("other_text") == a.has("text")) {
            return "An answer needs either text or other_text";
        }
        String text = a.has("other_text") ? str(a, "other_text") : str(a, "text");
        if (a.has("other_text") || "text".equals(str(survey, "type"))) {
            int limit = bool(q, "has_long_answer") ? LONG_TEXT_LIMIT : TEXT_LIMIT;
            if (a.has("other_text") && !bool(q, "other")) {
                return "This question has no other answer";
            } else if (text == null || text.trim().isEmpty()) {
                return "The answer can't be blank";
            } else if (text.length() > limit) {
                return "The answer is longer than " + limit + " characters";
            }
            return null;
        }
        int choices = bool(q, "other") ? values.size() - 1 : values.size();
        return values.subList(0, Math.max(choices, 0)).contains(text) ? null : "Not a choice of this question: " + text;
    }

    /** Open to this user: active and addressed to everyone or to the user. */
    private static boolean open(JsonObject survey, String userId) {
        return "active".equals(str(survey, "status")) && invited(survey, userId);
    }

    private static boolean invited(JsonObject survey, String userId) {
        return "all".equals(str(survey, "audience")) || strings(survey, "invitee_ids").contains(userId);
    }

    static JsonObject response(JsonObject survey, String userId) {
        for (JsonObject resp : objects(survey.getAsJsonArray("responses"))) {
            if (userId.equals(str(resp, "user_id"))) {
                return resp;
            }
        }
        return null;
    }

    /**
     * A survey as SurveyV2 reads it. With results, each question's "answers" holds the share, in
     * percent to one decimal, of every answer given, in the order of the question's choices
     * ("other_text" answers count as "other"); without, and for free-text surveys, "answers" is null.
     */
    static JsonObject surveyJson(JsonObject survey, String userId, boolean withResults) {
        JsonArray responses = survey.getAsJsonArray("responses");
        JsonObject mine = response(survey, userId);
        JsonArray questions = new JsonArray();
        for (JsonObject q : objects(survey.getAsJsonArray("questions"))) {
            JsonArray answers = null;
            if (withResults && responses.size() > 0 && !"text".equals(str(survey, "type"))) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (String value : strings(q, "possible_values")) {
                    counts.put(value, 0);
                }
                int total = 0;
                for (JsonObject resp : objects(responses)) {
                    for (JsonObject a : objects(resp.getAsJsonArray("answers"))) {
                        if (str(q, "id").equals(str(a, "question_id"))) {
                            counts.merge(a.has("other_text") ? "other" : str(a, "text"), 1, Integer::sum);
                            total++;
                        }
                    }
                }
                answers = new JsonArray();
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    if (e.getValue() > 0) {
                        answers.add(obj("text", e.getKey(), "percent", percent(e.getValue(), total)));
                    }
                }
            }
            questions.add(obj("id", str(q, "id"), "text", str(q, "text"), "possible_values", q.get("possible_values"),
                    "other", bool(q, "other"), "has_long_answer", bool(q, "has_long_answer"), "answers", answers));
        }
        JsonObject mineFirst = null;
        if (mine != null && mine.getAsJsonArray("answers").size() > 0) {
            JsonObject a = mine.getAsJsonArray("answers").get(0).getAsJsonObject();
            mineFirst = obj("text", a.has("other_text") ? str(a, "other_text") : str(a, "text"), "percent", null);
        }
        return obj("id", str(survey, "id"), "title", str(survey, "title"), "type", str(survey, "type"),
                "permit_comments", bool(survey, "permit_comments"), "answered", mine != null,
                "num_responses", responses.size(), "questions", questions, "answered_for_current_user", mineFirst);
    }

    /** count of total in percent to one decimal, whole numbers without one (2 of 5 is 40, 1 of 3 is 33.3). */
    static Number percent(int count, int total) {
        long tenths = Math.round(count * 1000.0 / total);
        return tenths % 10 == 0 ? (Number) (tenths / 10) : (Number) (tenths / 10.0);
    }
}
