/*
 * Describes one masking rule, whose type decides what is compared. VIEW and STRING_ID use content,
 * and ID uses the integer id. Each constructor sets only one of the two, leaving content null or
 * id 0. The nested enum attaches a fixed numeric code to each rule type.
 */
package com.rennoria.sdk.agent;

public class SensitiveViewRule {
    public SensitiveType sensitiveType;
    public String content;
    public int id;

    public SensitiveViewRule(SensitiveType sensitiveType, String content) {
        this.sensitiveType = sensitiveType;
        this.content = content;
    }

    public SensitiveViewRule(SensitiveType sensitiveType, int id) {
        this.sensitiveType = sensitiveType;
        this.id = id;
    }

    @Override
    public String toString() {
        return "SensitiveViewRule{sensitiveType=" + this.sensitiveType + ", content='" + this.content + '\'' + ", id=" + this.id + '}';
    }

    public enum SensitiveType {
        VIEW(1),
        ID(2),
        STRING_ID(3);

        private final int value;

        SensitiveType(int value) {
            this.value = value;
        }

        public final int value() {
            return this.value;
        }
    }
}
