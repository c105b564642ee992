package net.drasalix.sa.stubs;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the SMS gateway (no gateway client or account is available): instead of sending the
 * text message to the phone it only writes it to the log.
 */
@Slf4j
@Component
public class SmsGatewayStub {

    public void send(String phone, String text) {
        log.info("SMS to {}: {}", phone, text);
    }
}
