#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called by the pom in generate-sources):
# unpacks each AAR that copy-dependencies put in target/aars, puts its classes on the class path
# (target/classes), runs aapt for the R classes of the app and of the libraries and for the
# resource package, and writes the config that tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF)
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$aars" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# The stand-in server's TLS key for the host in Config.THE_NEW_URL (tests and start only): self-signed,
# made here again whenever Config changes, never committed. stubs/server's AppServer loads it.
config=$base/src/main/java/com/garnelor/mds/appbrvm/Config.java
keystore=$target/test-classes/appserver.p12
if [ ! "$keystore" -nt "$config" ]; then
    host=$(sed -n 's|.*THE_NEW_URL = "https://\([^/"]*\).*|\1|p' "$config")
    rm -f "$keystore"
    keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass appserver -keypass appserver \
        -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" -ext "san=dns:$host" -noprompt
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.garnelor.mds.appbrvm
PROPS
