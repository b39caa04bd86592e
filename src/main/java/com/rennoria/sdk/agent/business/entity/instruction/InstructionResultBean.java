package com.rennoria.sdk.agent.business.entity.instruction;

/**
 * Empty base type; subclasses such as FileInstructionResultBean add the serialized fields.
 */
public class InstructionResultBean {
}
