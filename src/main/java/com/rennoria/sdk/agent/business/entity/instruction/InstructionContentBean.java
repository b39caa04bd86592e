/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.rennoria.sdk.agent.business.entity.instruction;

public class InstructionContentBean {
}
