/*
 * Exercises NotifyBroker and NotifyTracer in one Spring context started by NotifyExample, whose
 * listener appends each published event JSON to the static events list. The context lives for the
 * whole class and is closed after it. Each test clears that list and takes a fresh random channel,
 * so tracer counters, which are keyed by channel, start at zero and earlier tests don't leak into
 * the assertions. Tests issue notifications, then check the id, type and payload of the captured
 * events and the tracer's totals.
 */
package com.zenbetec.notify;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zenbetec.notify.example.NotifyExample;
import com.zenbetec.notify.model.NotifyEntity;
import com.zenbetec.notify.model.NotifyMessage;
import com.zenbetec.notify.model.NotifyPayload;
import com.zenbetec.notify.model.NotifyTargetMessage;
import com.zenbetec.notify.trace.NotifyTracer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs against the Redis server of the settings redis.host/redis.port (localhost:6379 by default).
 */
public class NotifyBrokerTest {

    /**
     * Static so the listener registered once in startContext can reach it; the tests read it right
     * after each issue call and expect the events in publish order.
     */
    private static final List<JSONObject> events = new ArrayList<>();

    private static AnnotationConfigApplicationContext context;

    private static NotifyBroker broker;

    private static NotifyTracer tracer;

    /**
     * Part of every tracer key ("notify-total-counter:" + channel + "-s-t:D" + date), so a new
     * value per test gives untouched counters.
     */
    private String channel;

    @BeforeClass
    public static void startContext() {
        context = NotifyExample.start(events::add);
        broker = context.getBean(NotifyBroker.class);
        tracer = context.getBean(NotifyTracer.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void newChannel() {
        // The list is shared by all tests of the class, so it must be emptied before each one.
        events.clear();
        channel = "test-" + UUID.randomUUID();
    }

    /**
     * The payload key holds the NotifyPayload object as it was put into the event JSON, so a cast
     * reads it back without conversion.
     */
    private static NotifyPayload payload(JSONObject event) {
        return (NotifyPayload) event.get("payload");
    }

    /**
     * Builds one message with the given template for one entity per id, in order, each with only
     * entityId set; with no ids the target list is empty.
     */
    private static NotifyTargetMessage targetMessage(String template, String... targetIds) {
        List<NotifyEntity> targets = new ArrayList<>();
        for (String targetId : targetIds) {
            targets.add(NotifyEntity.builder().entityId(targetId).build());
        }
        return NotifyTargetMessage.builder().targets(targets).message(NotifyMessage.builder(template).build()).build();
    }

    @Test
    public void issueToOneTargetPublishesEventAndCountsTotal() {
        // withTraceId replaces the entity id as the tracer's source key and withTraceType replaces
        // the template as its type key, so the total is read under trace-1 and greeting rather
        // than shop-1 and welcome.
        NotifyEntity source = NotifyEntity.builder().entityId("shop-1").build().withTraceId("trace-1");
        NotifyEntity target = NotifyEntity.builder().entityId("user-1").build();
        NotifyMessage message = NotifyMessage.builder("welcome").build().withArgument("name", "Ann").withTraceType("greeting");

        String notifyId = broker.issue(channel, source, target, message);

        // One target message yields exactly one event, and its id is the one issue returned.
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals(notifyId, event.getString("id"));
        assertEquals(NotifyEvent.NOTIFY_EVENT_TYPE, event.getString("type"));
        NotifyPayload payload = payload(event);
        assertEquals(channel, payload.getChannel());
        assertEquals(source, payload.getSource());
        assertEquals(Lists.newArrayList(target), payload.getTargetMessages().get(0).getTargets());
        assertEquals(message, payload.getTargetMessages().get(0).getMessage());
        assertEquals(Long.valueOf(1), tracer.getTotal(channel, "trace-1", "greeting"));
    }

    @Test
    public void issueSplitsTargetMessagesIntoChunksOfBatchSize() {
        NotifyEntity source = NotifyEntity.builder().entityId("shop-2").build();
        // Five target messages with six targets in all: the assertions expect chunks of four
        // messages, counted by message, not by target, so u1 and u2 count as one message and u6
        // falls into a second event.
        List<NotifyTargetMessage> targetMessages = Lists.newArrayList(targetMessage("a", "u1", "u2"),
            targetMessage("a", "u3"), targetMessage("a", "u4"), targetMessage("a", "u5"), targetMessage("b", "u6"));
        JSONObject attrs = new JSONObject().fluentPut("k", "v");

        List<String> notifyIds = broker.issue(channel, source, targetMessages, attrs);

        assertEquals(2, notifyIds.size());
        assertEquals(notifyIds.get(0), events.get(0).getString("id"));
        assertEquals(notifyIds.get(1), events.get(1).getString("id"));
        assertEquals(targetMessages.subList(0, 4), payload(events.get(0)).getTargetMessages());
        assertEquals(targetMessages.subList(4, 5), payload(events.get(1)).getTargetMessages());
        // The attributes given to issue are expected on every chunk's event, checked here on the
        // second.
        assertEquals(attrs, events.get(1).getJSONObject("attributes"));
        // Totals count targets per trace type: template a reaches u1 to u5 in the first chunk,
        // giving 5, and b reaches u6, giving 1; the source trace id falls back to shop-2.
        assertEquals(Long.valueOf(5), tracer.getTotal(channel, "shop-2", "a"));
        assertEquals(Long.valueOf(1), tracer.getTotal(channel, "shop-2", "b"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void issueRefusesNoTargetMessages() {
        // An empty list of target messages is expected to raise IllegalArgumentException.
        broker.issue(channel, null, new ArrayList<>());
    }

    @Test
    public void parsableBrokerParsesIdsAndArgumentsByDefault() {
        JSONObject arguments = new JSONObject().fluentPut("name", "Ann");

        // With the default parsers the ids 10, 20 and 21 become entities with ids "10", "20" and
        // "21", both targets share one message with the template as template id, and the
        // JSONObject after the attributes becomes its arguments.
        List<String> notifyIds = broker.getParsableNotifyBroker(channel)
            .issue(10, Arrays.asList(20, 21), "welcome", new JSONObject(), arguments);

        assertEquals(events.get(0).getString("id"), notifyIds.get(0));
        NotifyPayload payload = payload(events.get(0));
        assertEquals("10", payload.getSource().getEntityId());
        NotifyTargetMessage targetMessage = payload.getTargetMessages().get(0);
        assertEquals("20", targetMessage.getTargets().get(0).getEntityId());
        assertEquals("21", targetMessage.getTargets().get(1).getEntityId());
        assertEquals("welcome", targetMessage.getMessage().getTemplateID());
        assertEquals(arguments, targetMessage.getMessage().getArguments());
        // One count per target, so two targets give 2 under source "10" and trace type "welcome".
        assertEquals(Long.valueOf(2), tracer.getTotal(channel, "10", "welcome"));
    }

    @Test
    public void parsableBrokerTakesALoneJsonObjectAsArguments() {
        JSONObject arguments = new JSONObject().fluentPut("name", "Ann");

        // A single JSONObject after the template is read as the message arguments.
        broker.getParsableNotifyBroker(channel).issue(10, 20, "welcome", arguments);

        assertEquals(arguments, payload(events.get(0)).getTargetMessages().get(0).getMessage().getArguments());
    }

    @Test(expected = IllegalArgumentException.class)
    public void parsableBrokerRefusesNoParameters() {
        // No parameter after the template is expected to be refused with IllegalArgumentException.
        broker.getParsableNotifyBroker(channel).issue(10, 20, "welcome");
    }

    @Test
    public void parsableBrokerUsesTheParsersSetOnIt() {
        NotifyMessage message = NotifyMessage.builder("custom").build();
        // Each with-parser call sets its parser on the returned broker, so issue uses all three: 1
        // becomes s1, 2 becomes t2, and the message parser returns its own message, so the
        // template ignored is never read.
        broker.getParsableNotifyBroker(channel)
            .withSourceParser((id, attrs) -> NotifyEntity.builder().entityType("shop").entityId("s" + id).build())
            .withTargetParser((id, attrs) -> NotifyEntity.builder().entityType("user").entityId("t" + id).build())
            .withMessageParser((source, targets, template, params, attrs) -> Lists.newArrayList(
                NotifyTargetMessage.builder().targets(targets).message(message).build()))
            .issue(1, 2, "ignored");

        NotifyPayload payload = payload(events.get(0));
        assertEquals("s1", payload.getSource().getEntityId());
        assertEquals("t2", payload.getTargetMessages().get(0).getTargets().get(0).getEntityId());
        assertEquals(message, payload.getTargetMessages().get(0).getMessage());
    }

    @Test
    public void tracerCountsSuccessErrorsAndRate() {
        // Total 4 with 1 success gives a rate of 25.0 percent; a source with no counts gives 0.0.
        tracer.incrTotal(channel, "s", "t", 4);
        tracer.incrSuccess(channel, "s", "t");
        tracer.incrError(channel, "s", "t", 3);

        assertEquals(Long.valueOf(1), tracer.getSuccess(channel, "s", "t"));
        assertEquals(Long.valueOf(3), tracer.getError(channel, "s", "t"));
        assertEquals(25.0, tracer.getSuccessRate(channel, "s", "t"), 0.0);
        assertEquals(0.0, tracer.getSuccessRate(channel, "none", "t"), 0.0);
    }

    @Test
    public void tracerListsOnlyItsOwnCounterKeysOfTheDay() {
        // Counter keys end in D plus today's date in BASIC_ISO_DATE form (yyyyMMdd), the same form
        // getAllTotal takes.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        tracer.incrTotal(channel, "s", "t");
        tracer.incrSuccess(channel, "s", "t");

        Set<String> totalKeys = tracer.getAllTotal(today);
        assertTrue(totalKeys.contains("notify-total-counter:" + channel + "-s-t:D" + today));
        // Listings are split by counter name prefix, so the total listing holds no success or
        // error keys.
        assertTrue(totalKeys.stream().allMatch(key -> key.startsWith("notify-total-counter:")));
        assertTrue(tracer.getAllSuccess(today).contains("notify-success-counter:" + channel + "-s-t:D" + today));
        // No error was counted on this channel, so no error key of today names it.
        assertTrue(tracer.getAllError(today).stream().noneMatch(key -> key.contains(channel)));
        assertTrue(tracer.getAllTotal("19700101").isEmpty());
    }

}
