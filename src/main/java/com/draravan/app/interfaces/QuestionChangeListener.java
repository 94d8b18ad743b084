/*
 * A single callback that receives a question number as an int.
 */
package com.draravan.app.interfaces;

public interface QuestionChangeListener {
    void setQuestionNumber(int questionNumber);
}
