#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support library AARs, makes R with aapt,
# writes Robolectric's test_config.properties, compiles the native stand-in (stubs/native) and makes
# the host file and certificate for the stand-in news server (stubs/servers).
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools" "$T/stubnet"

res_args=() ; packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=taltemex.cont.tayo_play
PROPS

if [ -z "${JAVA_HOME:-}" ]; then JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")"); fi
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$T/native/libbluepin.so" stubs/native/*.c

# The news host named in RequestNewInfo resolves to this machine, with a self-signed certificate.
S="$T/stubnet"
host=$(sed -n 's|.*HOST_URL = "https://\([^/"]*\).*|\1|p' src/main/java/RalviTor/RequestNewInfo.java)
printf '127.0.0.1 localhost %s\n::1 localhost\n' "$host" > "$S/hosts"
if [ ! -f "$S/truststore.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$host" \
    -addext "subjectAltName=DNS:$host,DNS:localhost" -keyout "$S/key.pem" -out "$S/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$S/cert.pem" -keystore "$S/truststore.p12" \
    -storetype PKCS12 -storepass stubpass >/dev/null
fi
