/*
 * Starts a Spring context holding the Redis pool registry and the notify configuration, with a
 * listener that passes each PayloadApplicationEvent payload, cast to JSONObject, to a caller-given
 * consumer; the broker tests start their context this way. main reads channel, source, template,
 * an optional arguments JSON and any targets from the command line. It then issues through the
 * parsable broker and prints the returned ids and the tracer total for that channel, source and
 * template.
 */
package com.zenbetec.notify.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiejing.cache.config.JedisPoolRegistry;
import com.zenbetec.notify.NotifyBroker;
import com.zenbetec.notify.config.NotifyConfiguration;
import com.zenbetec.notify.trace.NotifyTracer;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The host application's part: a Spring context with this module, issuing from the command line.
 * Usage: CHANNEL SOURCE TEMPLATE ARGUMENTS_JSON TARGET...
 */
public class NotifyExample {

    /**
     * Starts the context as a host application does; each published notify event goes to the listener.
     */
    public static AnnotationConfigApplicationContext start(Consumer<JSONObject> eventListener) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.register(JedisPoolRegistry.class, NotifyConfiguration.class);
        // Added before refresh, so the listener is registered once the context starts.
        context.addApplicationListener(event -> {
            if (event instanceof PayloadApplicationEvent) {
                eventListener.accept((JSONObject) ((PayloadApplicationEvent<?>) event).getPayload());
            }
        });
        context.refresh();
        return context;
    }

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = start(event -> System.out.println("event: " + event))) {
            String channel = args[0];
            String source = args[1];
            String template = args[2];
            // Without a fourth argument the parameter array is empty, which the broker tests
            // expect to be refused with IllegalArgumentException.
            Object[] notifyParams = args.length > 3 ? new Object[]{JSON.parseObject(args[3])} : new Object[0];
            // min(4, length) keeps subList in range when fewer than four arguments are given; with
            // exactly four, the target list is empty.
            List<String> targets = Arrays.asList(args).subList(Math.min(4, args.length), args.length);
            List<String> notifyIds = context.getBean(NotifyBroker.class).getParsableNotifyBroker(channel)
                .issue(source, targets, template, new JSONObject(), notifyParams);
            System.out.println("ids: " + notifyIds);
            System.out.println("total: " + context.getBean(NotifyTracer.class).getTotal(channel, source, template));
        }
    }

}
