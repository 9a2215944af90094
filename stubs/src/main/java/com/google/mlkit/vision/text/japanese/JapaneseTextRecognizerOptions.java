/*
 * Stand-in for ML Kit's Japanese text recognizer options (the japanese recognizer is not served; the
 * Latin one is). It is a TextRecognizerOptionsInterface for the served TextRecognition.getClient,
 * naming a recognizer module that is not installed here.
 */
package com.google.mlkit.vision.text.japanese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

public final class JapaneseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private static final String NAME = "japanese";

    JapaneseTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        return LATIN_AND_JAPANESE;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_JAPANESE;
    }

    @Override
    public String getConfigLabel() {
        return NAME;
    }

    @Override
    public String getLanguageHint() {
        return "ja";
    }

    @Override
    public String getLoggingLibraryName() {
        return NAME;
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return NAME;
    }

    @Override
    public String getModuleId() {
        return "text_recognition_" + NAME;
    }

    /** No executor of its own: the recognizer's default one runs the work. */
    @Override
    public Executor getExecutor() {
        return null;
    }

    @Override
    public boolean getIsThickClient() {
        return false;
    }

    public static final class Builder {

        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
