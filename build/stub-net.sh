#!/usr/bin/env bash
# Points the app's server host names at the API stand-in (stubs/com/elberel/stubserver):
# target/hosts maps every host name under .example that the sources name to 127.0.0.1, or to
# $STUB_ADDR (another loopback address, so that two checkouts can test at once) (the JVM reads it
# with -Djdk.net.hosts.file; the stand-in listens where the names point), target/stub-keystore.jks holds the stand-in's key and
# certificate for those names, and target/stub-truststore.jks the JDK's trusted certificates plus
# the stand-in's (-Djavax.net.ssl.trustStore). Store passwords: changeit.
set -euo pipefail
target=$1
mkdir -p "$target"
base=$(cd "$target/.." && pwd)
hosts=$(grep -rhoE '[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)*\.example\b' "$base/src/main" "$base/stubs" 2>/dev/null | sort -u)
addr=${STUB_ADDR:-127.0.0.1}
{ echo "127.0.0.1 localhost"; echo "$addr $(echo $hosts)"; } > "$target/hosts.new"
keystore=$target/stub-keystore.jks
truststore=$target/stub-truststore.jks
if [ -f "$keystore" ] && [ -f "$truststore" ] && cmp -s "$target/hosts.new" "$target/hosts"; then
  rm "$target/hosts.new"
  exit 0
fi
mv "$target/hosts.new" "$target/hosts"
rm -f "$keystore" "$truststore" "$target/stub-cert.pem"
san="dns:localhost,ip:127.0.0.1,ip:$addr$(printf ',dns:%s' $hosts)"
keytool -genkeypair -keystore "$keystore" -storetype JKS -storepass changeit -keypass changeit \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.service.example" -ext "SAN=$san" 2>/dev/null
keytool -exportcert -keystore "$keystore" -storepass changeit -alias stub -rfc -file "$target/stub-cert.pem" 2>/dev/null
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v keytool)")")")
keytool -importkeystore -srckeystore "$java_home/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$truststore" -deststoretype JKS -deststorepass changeit -noprompt >/dev/null 2>&1
keytool -importcert -keystore "$truststore" -storepass changeit -alias api-stub -file "$target/stub-cert.pem" -noprompt 2>/dev/null
