# Run by Maven: unpacks the AARs into target/classes and makes R.java and the resource APK with aapt.
set -e
res=() pkgs=()
for a in target/aar/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*'
    [ ! -d $d/res ] || res+=(-S $d/res)
    pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages $(IFS=:; echo "${pkgs[*]}") -F target/resources.ap_
