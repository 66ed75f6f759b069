#!/bin/bash
# Test-only TLS material + hosts file for pointing the app's hosts (portal.example, ...) at 127.0.0.1.
# Each host is also a SAN of its own: some TLS clients (curl, for one) refuse a wildcard "*.example".
set -euo pipefail
D=$1/target/test-certs
mkdir -p "$D"
# Every host the app's code names (grep -rhoE 'https?://[a-z0-9.-]+' src/main/java), all served by
# the web-service stand-in (stubs/webservice/WebService.java) on 127.0.0.1 ports 443 and 80.
HOSTS='api.example app-backend.example app-host.example app-server.example app.example audio-api.example audio-cdn.example audio-service.example audio.example cards.example cdn.example d14adg5o772rnw.cloudfront.net media-cdn.example media.example portal.example service.example shop.example site.example training-service.example training.example www.company.example'
printf '127.0.0.1 localhost %s\n::1 localhost\n' "$HOSTS" > "$D/hosts"
[ -f "$D/trust.jks" ] && exit 0
keytool -genkeypair -keystore "$D/server.jks" -storetype JKS -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal.example \
  -ext "SAN=dns:portal.example,dns:*.example,dns:localhost,ip:127.0.0.1$(printf ',dns:%s' $HOSTS)" 2>/dev/null
keytool -exportcert -keystore "$D/server.jks" -storepass changeit -alias server -file "$D/server.crt" 2>/dev/null
keytool -importcert -noprompt -keystore "$D/trust.jks" -storetype JKS -storepass changeit \
  -alias server -file "$D/server.crt" 2>/dev/null
