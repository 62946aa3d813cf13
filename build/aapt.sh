#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar: their classes go into target/classes,
# their resources with the app's into R and target/resources.ap_ (aapt). Makes the backend's key.
set -e
cd "$(dirname "$0")/../target"
mkdir -p classes generated-sources/r
res=()
pkgs=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")" classes.jar AndroidManifest.xml res)
    (cd classes && jar xf "../$dir/classes.jar")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
if [ ! -f tausch.p12 ]; then
    keytool -genkeypair -keyalg RSA -alias tausch -keystore tausch.p12 -storepass tausch -validity 3650 \
        -dname CN=tauschportal.example \
        -ext SAN=dns:tauschportal.example,dns:tausch-backend.example,dns:campaign-backend.example,dns:campaign-server.example
fi
