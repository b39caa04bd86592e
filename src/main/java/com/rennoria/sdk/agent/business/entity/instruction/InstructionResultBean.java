/*
 * Declares an instruction result type that adds nothing to BaseEventInfo.
 */
package com.rennoria.sdk.agent.business.entity.instruction;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;

public class InstructionResultBean extends BaseEventInfo {
}
