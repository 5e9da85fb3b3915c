/*
 * Plain holder for one FAQ question and its answer; both fields stay null until the setters run.
 */
package com.valtavo.base.faq;

public class FaqItem {
    private String answer;
    private String question;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
