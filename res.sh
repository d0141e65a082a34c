#!/bin/bash
# Compiles the app's and the libraries' resources with aapt: R classes and the resources apk.
set -e
T=target; mkdir -p $T/generated-sources/r $T/aar-classes $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (mkdir -p $T/classes && cd $T/classes && unzip -qo ../../$d/classes.jar -x "META-INF/*")
  [ -d $d/res ] && [ "$(basename $d)" != support-compat ] || continue
  # aapt reads older resource syntax than the libraries ship
  find $d/res -name '*.xml' -path '*values*' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:\([^"]*\)"/>#<attr name="android:\1"/>#g' {} +
  find $d/res -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
# apis.db: the API table the app ships as an asset, built from its text form
rm -rf $T/assets; mkdir -p $T/assets
python3 - src/main/apis/apis.tsv $T/assets/apis.db <<'PY'
import sqlite3, sys
rows = [l.rstrip('\n').split('\t') for l in open(sys.argv[1], encoding='utf-8')]
db = sqlite3.connect(sys.argv[2])
db.execute('CREATE TABLE apis (%s)' % ', '.join('"%s" TEXT' % c for c in rows[0]))
db.executemany('INSERT INTO apis VALUES (%s)' % ', '.join('?' * len(rows[0])), rows[1:])
db.commit()
PY
aapt package -f -m --auto-add-overlay -A $T/assets -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${P[*]}"):app.ui.widget
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.dorredor.lawyer
P
