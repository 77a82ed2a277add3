/*
 * Checks the trace-key fallbacks: an entity's trace id defaults to its entity id and a message's
 * trace type to its template id, and each is replaced by the value set through its with-method.
 */
package com.zenbetec.notify.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TraceRulesTest {

    @Test
    public void entityTraceIdFallsBackToEntityIdUnlessSet() {
        NotifyEntity entity = NotifyEntity.builder().entityId("user-1").build();
        assertEquals("user-1", entity.getTraceId());
        assertEquals("trace-1", entity.withTraceId("trace-1").getTraceId());
    }

    @Test
    public void messageTraceTypeFallsBackToTemplateUnlessSet() {
        NotifyMessage message = NotifyMessage.builder("welcome").build();
        assertEquals("welcome", message.getTraceType());
        assertEquals("greeting", message.withTraceType("greeting").getTraceType());
    }

}
